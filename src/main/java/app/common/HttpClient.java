/*
 * Shared OkHttp wrapper for blocking GET and JSON POST calls. getInstance creates one instance on
 * first use under a class lock, so callers share its connection pool and its in-memory cookie
 * store. Because that store accepts every cookie, session cookies carry across requests. request
 * and post both run on the calling thread. They return the body as a string on a 2xx status and
 * throw an IOException naming the response otherwise.
 */
package app.common;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    public final OkHttpClient client;
    public final MediaType jsonType;

    public HttpClient() {
        this.jsonType = MediaType.parse("application/json; charset=utf-8");
        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL keeps cookies from any host. The default CookieManager holds them in memory
        // only.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        JavaNetCookieJar cookieJarImpl = new JavaNetCookieJar(cookieManager);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJarImpl);
        // The connect timeout is 10 seconds, the write and read timeouts 150 seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(150, TimeUnit.SECONDS);
        builder.readTimeout(150, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * The field is public and not final, so code can replace it directly without going through
     * getInstance.
     */
    public static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * This blocks, so it must not run on Android's main thread, where network I/O throws
     * NetworkOnMainThreadException.
     */
    public String request(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Response response = this.client.newCall(request).execute();
        if(!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        } else {
            // string() reads the whole body into memory and closes the response.
            return response.body().string();
        }
    }

    /**
     * I/O failures come out as IOException; any other checked exception comes out undeclared.
     */
    public String post(String url, String json) throws IOException {
        try {
            // The JSON is sent in the media type's charset, UTF-8 when it names none.
            RequestBody body = RequestBody.create(this.jsonType, json);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("POST", body);
            Request request = builder.build();
            Response response = this.client.newCall(request).execute();
            if(!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            } else {
                return response.body().string();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as ending.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs and the original
        // throwable goes up unchanged.
        throw (T) thrown;
    }

}
