/*
 * Wraps one shared OkHttpClient (10-second timeouts) and sends every request asynchronously
 * through enqueue, so results arrive on the supplied Callback. get uses the shared client as is,
 * while getWithShortTimeout and uploadFile each derive a client with their own timeouts from it.
 * uploadFile builds a multipart form POST and picks Origin and Referer headers from a user setting
 * or from the app environment. It can also install the platform's default trust manager, according
 * to a user setting.
 */
package hk.com.lanberel.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpClient2 {
    private static HttpClient2 INSTANCE = new HttpClient2();

    private OkHttpClient client;
    /**
     * Content type of the optional image part in uploadFile.
     */
    private final static MediaType JPG_MEDIA_TYPE = MediaType.parse("image/jpg");

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    /**
     * If the configured builder throws, the client falls back to OkHttp's default settings.
     */
    private HttpClient2() {
        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        } catch (Throwable error) {
            client = new OkHttpClient();
        }
    }

    /**
     * Request.Builder.url throws on a malformed URL before anything is queued, so the error
     * reaches the caller rather than the callback.
     */
    public final void get(final String url, final Callback callback) throws Exception{

        final Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }
    /**
     * The derived client has an 11-second connect and a 5-second read timeout, while keeping the
     * 10-second write timeout. newBuilder shares the base client's connection pool and dispatcher.
     */
    public final void getWithShortTimeout(final String url, final Callback callback) throws Exception{

        final Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient shortTimeoutClient = client.newBuilder()
                .connectTimeout(11000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        shortTimeoutClient.newCall(request).enqueue(callback);
    }

    /**
     * extraPostParams must not be null, because its entries are iterated unconditionally. Each
     * value is sent as a UTF-8 form field with no content type.
     */
    public final void uploadFile(final String url, final Callback callback, final String fileName, final byte[] content, final HashMap<String, String> extraPostParams) {
        OkHttpClient client2 = client.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        OkHttpClient client;
        // When the setting is on, TLS uses the platform default X509 trust manager found by
        // withDefaultTrustManager; otherwise only the timeouts change.
        if(SessionManager.getInstance().getUserSetting().POSANGFileUploadTrustAllEnabledAndroid()){
            client = withDefaultTrustManager(this.client.newBuilder())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        else{
            client = this.client.newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        // MultipartBody.FORM is passed as the multipart type; the parts below are added in map
        // iteration order, followed by the optional image.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for(Map.Entry<String, String> entry :  extraPostParams.entrySet()){
            RequestBody requestBody = RequestBody.create(null, entry.getValue().getBytes(Util.UTF_8));
            MultipartBody.Part part = MultipartBody.Part.createFormData(entry.getKey(), null, requestBody);
            multipartBuilder.addPart(part);
        }
        // With null content, only the text fields are sent; otherwise the image goes under the
        // field name fileName with the file name fileName plus ".jpg".
        if(content != null) {
            multipartBuilder.addPart(MultipartBody.Part.createFormData(fileName, fileName + ".jpg", RequestBody.create(JPG_MEDIA_TYPE, content)));
        }

        MultipartBody body = multipartBuilder.build();

        Request request = null;
        // A non-empty configured referer takes priority and is sent as both Origin and Referer.
        if(SessionManager.getInstance().getUserSetting().POSANGFileUploadReferer() != null && !SessionManager.getInstance().getUserSetting().POSANGFileUploadReferer().isEmpty()){
            request = new Request.Builder()
                    .header("Origin", SessionManager.getInstance().getUserSetting().POSANGFileUploadReferer())
                    .header("Referer", SessionManager.getInstance().getUserSetting().POSANGFileUploadReferer())
                    .url(url)
                    .post(body)
                    .build();
        }
        else if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.UAT || ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.SYSTEM_TEST){
            // UAT and SYSTEM_TEST share one fixed origin; PRODUCTION uses another.
            request = new Request.Builder()
                    .header("Origin", "https://uat.broker.example/")
                    .header("Referer", "https://uat.broker.example/")
                    .url(url)
                    .post(body)
                    .build();
        }
        else if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.PRODUCTION){
            request = new Request.Builder()
                    .header("Origin", "https://www.broker.example/")
                    .header("Referer", "https://www.broker.example/")
                    .url(url)
                    .post(body)
                    .build();
        }
        client.newCall(request).enqueue(callback);
    }

    /**
     * Returns the builder unchanged when no X509 trust manager is found or setup throws.
     */
    private OkHttpClient.Builder withDefaultTrustManager(OkHttpClient.Builder builder) {
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            X509TrustManager x509TrustManager = null;
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (x509TrustManager == null) {
                return builder;
            }
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] {x509TrustManager}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // OkHttp takes the trust manager together with the socket factory, so both come from
            // the same lookup.
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
        } catch(Exception e){
            e.printStackTrace();
        }
        return builder;
    }
}
