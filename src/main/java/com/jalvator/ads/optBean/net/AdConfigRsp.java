package com.jalvator.ads.optBean.net;

/**
 * The config server's answer: a code (10004: come back later), the success flag and the config
 * data. The asset config has the same form.
 */
public class AdConfigRsp {

    private int code;
    private boolean success;
    private String msg;
    private AdPlacementData adConfigData;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public AdPlacementData getAdConfigData() {
        return adConfigData;
    }
}
