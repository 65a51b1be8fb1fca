package g;

/** Minified name of okhttp3.RequestBody (the body RequestBody.create(MediaType, byte[]) makes): hands on to the real class. */
public final class y {
    public final okhttp3.RequestBody a;

    public y(t contentType, int byteCount, byte[] content, int offset) {
        this.a = okhttp3.RequestBody.create(contentType != null ? contentType.a : null, content, offset, byteCount);
    }
}
