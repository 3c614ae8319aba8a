package http;

import okhttp3.Callback;

/**
 * The answer of one request of the SDK's HTTP client (OkHttp's callback, on its dispatcher thread).
 */
public interface HttpCallback extends Callback {
}
