package com.bravolio.music.event;

/**
 * The outcome of a WeChat payment; errCode 0 is success.
 */
public class WxpayResultEvent {

    int errCode;

    public WxpayResultEvent(int errCode) {
        this.errCode = errCode;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }
}
