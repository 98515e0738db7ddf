/*
 * Lazily builds one shared OkHttpClient, which callers reach through
 * getInstance().getHttpClient(). The client gets connect and read timeouts of three times
 * Environment2's heartbeat interval and an accept-all cookie manager. When AppConfig.SECURE_TYPE
 * is not NONE, it also gets an SSL socket factory from an SSLContext. The timeouts are read only
 * during construction, so a changed heartbeat interval takes effect only after resetInstance, when
 * the next getInstance builds a new client.
 */
package com.gartador.stocktrader.c;

import com.gartador.stocktrader.e.Environment2;
import com.gartador.stocktrader.util.AppConfig;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public final class HttpClientManager {

    private static HttpClientManager instance;

    public static synchronized HttpClientManager getInstance() {
        if(instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }


    /**
     * Only clears the reference; the next getInstance builds a new client with a new, empty cookie
     * store.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }



    private CookieManager cookieManager;
    private OkHttpClient httpClient;

    public final OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Executor that runs each task on a new thread.
     */
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            (new Thread(command)).start();
        }
    };

    /**
     * A private constructor for creating the singleton instance.
     */
    private HttpClientManager() {
        try {
            if (AppConfig.SECURE_TYPE != AppConfig.SecureType.NONE) {
                // Using SSL

                httpClient = new OkHttpClient();
                // The interval is taken as seconds: Environment2's default of 60 gives 180-second
                // connect and read timeouts.
                httpClient.setConnectTimeout((Environment2.getInstance().getHbInterval() * 3), TimeUnit.SECONDS);
                httpClient.setReadTimeout((Environment2.getInstance().getHbInterval() * 3), TimeUnit.SECONDS);

                // Default key and trust managers, so the server certificate is verified
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, null, null);
                httpClient.setSslSocketFactory(sc.getSocketFactory());
                // CookieManager keeps cookies in memory, so the cookies last only as long as this
                // instance.
                cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                httpClient.setCookieHandler(cookieManager);

            } else { // Non ssl
                httpClient = new OkHttpClient();
                httpClient.setConnectTimeout((Environment2.getInstance().getHbInterval() * 3), TimeUnit.SECONDS);
                httpClient.setReadTimeout((Environment2.getInstance().getHbInterval() * 3), TimeUnit.SECONDS);

                cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                httpClient.setCookieHandler(cookieManager);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
