/*
 * Lists the SDK's own errors, each a fixed code with a short message that getCode and getMsg read
 * back. The hundreds digit separates the two groups: -30xx for load, network and platform-init
 * failures, and -31xx for show failures.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * The SDK's own load and show errors. Their codes (-30xx load, -31xx show) stay clear of the raw
 * codes the adapters pass (-1001, -2004..-2009, -4001, -4002, -9999).
 */
public enum OptAdErrorEnum {
    /**
     * Load and init failures take -3001 to -3007, one step per constant. The two platform-init
     * entries also sit in this -30xx block, not with the show errors.
     */
    ERROR_LOAD_NO_SDK_INIT(-3001, "sdk not initialized"),
    ERROR_LOAD_NO_CONFIG(-3002, "no config for the placement"),
    ERROR_LOAD_WF_NO_AD(-3003, "no ad filled in the waterfall"),
    ERROR_LOAD_TIME_OUT(-3004, "load timed out"),
    ERROR_NO_NETWORK(-3005, "no network"),
    ERROR_INIT_PLATFORM_NOT_SUPPORTED(-3006, "platform not supported"),
    ERROR_INIT_PLATFORM_APPLICATION(-3007, "platform init failed"),
    /**
     * Show failures run from -3101 to -3109, one step per constant, so each show error's code is
     * distinct from every load code above.
     */
    ERROR_SHOW_ERROR_NO_AD(-3101, "no ad to show"),
    ERROR_SHOW_ERROR_IS_NULL(-3102, "ad is null"),
    ERROR_SHOW_ERROR_CALL_SHOW_ERROR(-3103, "show call failed"),
    ERROR_SHOW_ERROR_NOT_INIT(-3104, "platform not initialized"),
    ERROR_SHOW_ERROR_NOT_LOAD(-3105, "ad not loaded"),
    ERROR_SHOW_ERROR_IS_EXPIRED(-3106, "ad expired"),
    ERROR_SHOW_ERROR_NOT_AVAILABLE(-3107, "ad not available"),
    ERROR_SHOW_ERROR_TIME_OUT(-3108, "show timed out"),
    ERROR_SHOW_ERROR_BACKGROUND_SHOW(-3109, "show while the app is in the background");

    private final int code;
    private final String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
