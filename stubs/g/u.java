package g;

import java.util.concurrent.TimeUnit;

/** Minified name of okhttp3.OkHttpClient (okhttp 3.14.9): hands on to the real class. */
public class u {
    public final okhttp3.OkHttpClient a;

    public u(b_2 builder) {
        okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder();
        if (builder.h != null) {
            real.cookieJar(builder.h);
        }
        real.connectTimeout(builder.s, TimeUnit.MILLISECONDS);
        real.readTimeout(builder.t, TimeUnit.MILLISECONDS);
        real.writeTimeout(builder.u_2, TimeUnit.MILLISECONDS);
        this.a = real.build();
    }

    /** newCall */
    public w a(x request) {
        return new w(a.newCall(request.a));
    }

    /** Minified name of okhttp3.OkHttpClient.Builder: cookie jar and timeouts (milliseconds) as fields. */
    public static final class b_2 {
        public okhttp3.CookieJar h;
        /** connect timeout */
        public int s = 10_000;
        /** read timeout */
        public int t = 10_000;
        /** write timeout */
        public int u_2 = 10_000;
    }
}
