package g;

import java.io.IOException;
import java.io.InputStream;

/** Minified name of okhttp3.ResponseBody (okhttp 3.14.9): hands on to the real body. */
public final class b0 {
    public final okhttp3.ResponseBody a;

    b0(okhttp3.ResponseBody body) {
        this.a = body;
    }

    /** string */
    public String e() throws IOException {
        return a.string();
    }

    /** source */
    public a_2 c() {
        return new a_2(a.source());
    }

    /** Minified name of the okio.BufferedSource the body reads from. */
    public static final class a_2 {
        public final okio.BufferedSource a;

        a_2(okio.BufferedSource source) {
            this.a = source;
        }

        /** inputStream */
        public InputStream d0() {
            return a.inputStream();
        }
    }
}
