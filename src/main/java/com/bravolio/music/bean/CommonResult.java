package com.bravolio.music.bean;

/**
 * The backend's envelope: code 200 means the call succeeded and data holds its answer.
 */
public class CommonResult<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
