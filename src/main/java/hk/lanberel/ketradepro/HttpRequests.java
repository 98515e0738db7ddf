package hk.lanberel.ketradepro;

import a.aa;
import a.ab;
import a.x;

import java.util.concurrent.TimeUnit;

/**
 * Eagerly created singleton sharing one client.
 */
public final class HttpRequests {

    private static HttpRequests instance = new HttpRequests();

    private x client;

    private HttpRequests() {
        // Falls back to a default client if configuring the 10-second timeouts throws.
        try {
            client =  new x.a_2()
                    .a(10L, TimeUnit.SECONDS)
                    .c(10L, TimeUnit.SECONDS)
                    .b(10L, TimeUnit.SECONDS)
                    .a();
        } catch (Throwable e) {
            client = new x();
        }

    }

    public static HttpRequests getInstance() {
        return instance;
    }

    public final void getAsync(String url, a.f callback) throws Exception {
        aa request = new aa.a_2()
                .a(url)
                .a();

        client.a(request).a(callback);
    }

    public final void getAsyncWithTimeouts(String url, a.f callback) throws Exception {
        // Derives a per-call client from the shared one with its own 11000 ms and 5000 ms
        // timeouts, leaving the shared client unchanged.
        client.q().a(11000L, TimeUnit.MILLISECONDS).b(5000L, TimeUnit.MILLISECONDS)
                .a()
                .a(new aa.a_2()
                        .a(url)
                        .a()
                ).a(callback);
    }

    /**
     * Static, but always uses the singleton's client.
     */
    public static void postAsync(String url, ab requestBody, a.f callback) {
        HttpRequests httpRequests = HttpRequests.getInstance();
        aa request = new aa.a_2()
                .a(url)
                .a(requestBody)
                .a();

        httpRequests.client.a(request).a(callback);
    }
}
