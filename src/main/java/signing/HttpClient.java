/*
 * Holds one shared OkHttp client and sends requests through it asynchronously. post gzips a JSON
 * body and enqueues it with the caller's callback. postReport aims post at the server's report
 * path, and postFireAndForget issues a GET whose outcome is discarded.
 */
package signing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import api.ApiHolder;
import debug.DebugConfig;
import http.HttpCallback;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;
import util.AdUtils;

public class HttpClient {
    public static final String TAG = "c";

    public static MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public static OkHttpClient client = null;
    /**
     * Read only while the client is first built; assigning it after the first getClient call has
     * no effect.
     */
    public static ExecutorService executor = null;

    public static OkHttpClient getClient() {
        // Fast path without locking; the synchronized block rechecks so that concurrent first
        // callers build only one client.
        if (client != null) {
            return client;
        }
        synchronized (HttpClient.class) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .dispatcher(new Dispatcher());

                builder.connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(25, TimeUnit.SECONDS)
                        .writeTimeout(25, TimeUnit.SECONDS);

                if (executor != null) {
                    // Replaces the default dispatcher set above, so calls run on the supplied
                    // executor instead of OkHttp's own pool.
                    builder.dispatcher(new Dispatcher(executor));
                }

                client = builder.build();
            }
        }

        return client;
    }

    public static MediaType getJsonMediaType() {
        // The field is public and mutable, so a null is replaced with the same JSON media type
        // rather than passed on.
        if (HttpClient.jsonMediaType == null) {
            HttpClient.jsonMediaType = MediaType.get("application/json; charset=utf-8");
        }
        return HttpClient.jsonMediaType;
    }

    /**
     * A null or empty url returns without sending anything. Failures are ignored. On a response,
     * only the body is closed, if present.
     */
    public static void postFireAndForget(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });

    }

    public static void post(String body, String url, HttpCallback callback) {
        // The raw body is logged only when both debug mode and the debug log flag are on.
        if (AdUtils.isDebugMode() && DebugConfig.logEnabled) {
            AdLog.e(TAG, "send body: " + body);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(getJsonMediaType(), gzip(body)))
                .header("Content-Encoding", "gzip")
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Posts a signed report to the report server, whose address is the SDK server setting
     * (ApiHolder.getServerUrl). The server checks the signature with its own copy of appKey.
     */
    public static void postReport(String body, String appKey, HttpCallback callback) {
        post(body, ApiHolder.getServerUrl() + "/event/report", callback);
    }

    /**
     * The body as the Content-Encoding header announces it.
     */
    public static ByteString gzip(String body) {
        Buffer buffer = new Buffer();
        // Closing the sink at the end of the try block flushes it and writes the gzip trailer, so
        // the buffer is complete only after this block.
        try (BufferedSink sink = Okio.buffer(new GzipSink(buffer))) {
            sink.writeUtf8(body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return buffer.readByteString();
    }
}
