// Stand-in for the Bigo Ads SDK's error (not served here): a code and a message.
package sg.bigo.ads.api;

public class AdError {

    static final int ERROR_CODE_INVALID_REQUEST = 1001;
    static final int ERROR_CODE_NOT_INITIALIZED = 1002;
    static final int ERROR_CODE_AD_ALREADY_SHOWN = 2001;

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
