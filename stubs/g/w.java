package g;

import java.io.IOException;

/** Minified name of okhttp3.Call (RealCall, okhttp 3.14.9): hands on to the real call. */
public final class w {
    public final okhttp3.Call b;

    w(okhttp3.Call call) {
        this.b = call;
    }

    /** execute */
    public a0 a() throws IOException {
        return new a0(b.execute());
    }
}
