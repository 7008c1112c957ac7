package com.bravolio.music.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The outcome of a WeChat payment; errCode ERR_OK is success.
 */
public class WxpayResultEvent {

    int errCode;

    public WxpayResultEvent(int errCode) {
        this.errCode = errCode;
    }

    public boolean isSuccess() {
        return errCode == BaseResp.ErrCode.ERR_OK;
    }
}
