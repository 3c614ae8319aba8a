package request;

/**
 * Why a request got no usable answer: the HTTP status (-1 when no answer came) and a message.
 */
public class RequestError {

    private final int code;
    private final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", message=" + message + "}";
    }
}
