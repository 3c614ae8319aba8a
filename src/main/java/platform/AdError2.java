/*
 * Holds an error code and a message. create, fromMessage and of are interchangeable, and each
 * yields code 0 with the given message.
 */
package platform;

/**
 * Error of an ad-network platform's init, built from a message.
 */
public class AdError2 {

    /**
     * Both fields are final, so an error never changes after it is built.
     */
    private final int code;
    private final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError2 create(String message) {
        return new AdError2(0, message);
    }

    public static AdError2 fromMessage(String message) { return create(message); }

    public static AdError2 of(String message) { return create(message); }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
