package g.f0;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Minified name of okhttp3.internal.Util (okhttp 3.14.9): hands on to the real class. */
public final class c_2 {
    public static final Charset i = StandardCharsets.UTF_8;

    private c_2() {
    }

    /** checkDuration */
    public static int d(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }

    /** checkOffsetAndCount */
    public static void e(long arrayLength, long offset, long count) {
        okhttp3.internal.Util.checkOffsetAndCount(arrayLength, offset, count);
    }
}
