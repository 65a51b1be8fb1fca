package app.common;

import g.a0;
import g.s;
import g.t;
import g.u;
import g.x;
import g.y;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * One shared client with a cookie store that accepts all cookies. Session cookies therefore
 * persist across calls.
 */
public class HttpClient {
    public final u client;
    public final t jsonType;

    public HttpClient() {
        this.jsonType = t.b("application/json; charset=utf-8");
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        s cookieJarImpl = new s(cookieManager);
        u.b_2 builder = new u.b_2();
        builder.h = cookieJarImpl;
        // Timeouts are 10 seconds for the first setting and 150 seconds for the other two.
        builder.s = g.f0.c_2.d("timeout", (long)10, TimeUnit.SECONDS);
        builder.u_2 = g.f0.c_2.d("timeout", (long)150, TimeUnit.SECONDS);
        builder.t = g.f0.c_2.d("timeout", (long)150, TimeUnit.SECONDS);
        client = new u(builder);
    }

    public static HttpClient instance;

    /**
     * Synchronized so concurrent first callers all get the same instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public String request(String url) throws IOException {
        x.a_2 builder = new x.a_2();
        builder.d(url);
        x request = builder.a();
        a0 response = this.client.a(request).a();
        // Non-success responses throw IOException, and the message carries the response.
        if(!response.a()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        } else {
            return response.j.e();
        }
    }

    /**
     * I/O failures come out as IOException; any other checked exception comes out undeclared.
     */
    public String post(String url, String json) throws IOException {
        try {
            t JSON = this.jsonType;
            Charset charset = g.f0.c_2.i;
            // Fall back to UTF-8 when the media type has no usable charset
            if (JSON != null) {
                try {
                    String charsetName = JSON.b;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    } else {
                        charset = null;
                    }
                } catch (IllegalArgumentException e) {
                    charset = null;
                }
                if (charset == null) {
                    charset = g.f0.c_2.i;
                    JSON = t.b(JSON + "; charset=utf-8");
                }
            }
            byte[] bytes = json.getBytes(charset);
            int length = bytes.length;
            g.f0.c_2.e(bytes.length, 0, length);
            y body = new y(JSON, length, bytes, 0);
            x.a_2 builder = new x.a_2();
            builder.d(url);
            builder.c("POST", body);
            x request = builder.a();
            a0 response = this.client.a(request).a();
            if(!response.a()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            } else {
                return response.j.e();
            }
        } catch (Throwable thrown) {
            // Every failure, including the "Unexpected code" IOException, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
