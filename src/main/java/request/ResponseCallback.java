package request;

/**
 * Answer of a request, on the main thread: the parsed body, or what went wrong.
 */
public interface ResponseCallback<T> {

    void onError(RequestError error);

    void onSuccess(T response);
}
