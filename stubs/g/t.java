package g;

/** Minified name of okhttp3.MediaType (okhttp 3.14.9): hands on to the real class. */
public final class t {
    public final okhttp3.MediaType a;
    /** charset name, or null */
    public final String b;

    t(okhttp3.MediaType real) {
        this.a = real;
        java.nio.charset.Charset cs = real.charset();
        this.b = cs != null ? cs.name() : null;
    }

    /** MediaType.parse: null when the string is not a media type. */
    public static t b(String string) {
        okhttp3.MediaType real = okhttp3.MediaType.parse(string);
        return real != null ? new t(real) : null;
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
