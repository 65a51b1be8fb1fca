package g;

/** Minified name of okhttp3.Response (okhttp 3.14.9): hands on to the real response. */
public final class a0 {
    public final okhttp3.Response b;
    /** body */
    public final b0 j;

    a0(okhttp3.Response response) {
        this.b = response;
        this.j = response.body() != null ? new b0(response.body()) : null;
    }

    /** isSuccessful */
    public boolean a() {
        return b.isSuccessful();
    }

    /** close */
    public void close() {
        b.close();
    }

    @Override
    public String toString() {
        return b.toString();
    }
}
