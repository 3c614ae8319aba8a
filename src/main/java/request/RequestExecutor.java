/*
 * Sends an ApiRequest's body as a JSON POST through OkHttp and reports every outcome to the
 * ResponseCallback by posting it to TaskExecutor. A malformed URL, a transport failure, a non-2xx
 * status and an unreadable body each become a RequestError; a 2xx body that Gson parses goes to
 * onSuccess.
 */
package request;

import java.io.IOException;
import java.util.Map;

import common.JsonUtils;
import executor.TaskExecutor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an ApiRequest in the background and answers its callback on the main thread: a 2xx
 * answer is read from JSON into the request's type, anything else is an error.
 */
public class RequestExecutor {

    /**
     * One client serves every call, so OkHttp reuses its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * headers may be null.
     */
    public static <T> void execute(ApiRequest<T> request, Map<String, String> headers, ResponseCallback<T> callback) {
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; that case
            // is reported with code -1 and nothing is sent.
            builder = new Request.Builder().url(request.getUrl()).post(RequestBody.create(request.getBody(), JSON));
        } catch (IllegalArgumentException e) {
            TaskExecutor.getInstance().post(() -> callback.onError(new RequestError(-1, "bad url: " + request.getUrl())));
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaskExecutor.getInstance().post(() -> callback.onError(new RequestError(-1, String.valueOf(e))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and its body on every path, the early
                // return included.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        TaskExecutor.getInstance().post(() -> callback.onError(new RequestError(r.code(), r.message())));
                        return;
                    }
                    // Gson returns null for an empty body, and that null goes to onSuccess as is.
                    T body = JsonUtils.getGson().fromJson(r.body().string(), request.getResponseType());
                    TaskExecutor.getInstance().post(() -> callback.onSuccess(body));
                } catch (Exception e) {
                    // Failures while reading or parsing keep the HTTP status: a 200 with malformed
                    // JSON gives code 200 and the exception text.
                    TaskExecutor.getInstance().post(() -> callback.onError(new RequestError(response.code(), String.valueOf(e))));
                }
            }
        });
    }
}
