package com.jalvator.ads.optAdApi.bean;

/**
 * Error handed to the app's load and show listeners: the SDK code, the network's own code (0 when
 * none) and a message.
 */
public class OptAdError {

    private final int code;
    private final int thirdCode;
    private final String msg;

    public OptAdError(int code, int thirdCode, String msg) {
        this.code = code;
        this.thirdCode = thirdCode;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getThirdCode() {
        return thirdCode;
    }

    public String getMsg() {
        return msg;
    }
}
