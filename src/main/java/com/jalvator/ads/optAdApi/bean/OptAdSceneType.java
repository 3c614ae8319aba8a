package com.jalvator.ads.optAdApi.bean;

/**
 * Scene an ad is shown in, reported by its code with the show. The app names the scenes; no
 * scene is named in the SDK itself.
 */
public enum OptAdSceneType {
    ;

    private final int code;

    OptAdSceneType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
