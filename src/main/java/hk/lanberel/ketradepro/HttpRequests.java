/*
 * Singleton wrapping one OkHttpClient with 10-second connect, write and read timeouts, created
 * eagerly when the class loads. Every method only enqueues its request, so results arrive on the
 * OkHttp callback on OkHttp's threads, not on the caller's thread.
 */
package hk.lanberel.ketradepro;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public final class HttpRequests {

    private static HttpRequests instance = new HttpRequests();

    private OkHttpClient client;

    private HttpRequests() {
        try {
            client =  new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .build();
        } catch (Throwable e) {
            // Falls back to a client with OkHttp's default settings if building the configured one
            // throws.
            client = new OkHttpClient();
        }

    }

    public static HttpRequests getInstance() {
        return instance;
    }

    public final void getAsync(String url, okhttp3.Callback callback) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public final void getAsyncWithTimeouts(String url, okhttp3.Callback callback) throws Exception {
        // newBuilder derives a client that shares the base client's connection pool and
        // dispatcher. It sets an 11-second connect timeout and a 5-second read timeout; the write
        // timeout stays at 10 seconds.
        client.newBuilder().connectTimeout(11000L, TimeUnit.MILLISECONDS).readTimeout(5000L, TimeUnit.MILLISECONDS)
                .build()
                .newCall(new Request.Builder()
                        .url(url)
                        .build()
                ).enqueue(callback);
    }

    /**
     * Static, yet it posts through the same singleton client as the instance methods.
     */
    public static void postAsync(String url, RequestBody requestBody, okhttp3.Callback callback) {
        HttpRequests httpRequests = HttpRequests.getInstance();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        httpRequests.client.newCall(request).enqueue(callback);
    }
}
