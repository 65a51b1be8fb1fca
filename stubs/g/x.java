package g;

/** Minified name of okhttp3.Request (okhttp 3.14.9): hands on to the real request. */
public final class x {
    public final okhttp3.Request a;

    x(okhttp3.Request request) {
        this.a = request;
    }

    /**
     * Minified name of okhttp3.Request.Builder. d(url) also honours the system property
     * "timesheet.backend" (e.g. "http://127.0.0.1:8089"): when set, a URL whose host ends with
     * ".example" is pointed at that base instead, keeping its path and query.
     */
    public static class a_2 {
        public static final String BACKEND_PROPERTY = "timesheet.backend";

        public final okhttp3.Request.Builder b = new okhttp3.Request.Builder();

        /** url */
        public a_2 d(String url) {
            b.url(rewrite(url));
            return this;
        }

        /** method */
        public a_2 c(String method, y body) {
            b.method(method, body != null ? body.a : null);
            return this;
        }

        /** build */
        public x a() {
            return new x(b.build());
        }

        static String rewrite(String url) {
            String backend = System.getProperty(BACKEND_PROPERTY);
            if (backend == null || backend.isEmpty()) {
                return url;
            }
            okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
            if (parsed == null || !parsed.host().endsWith(".example")) {
                return url;
            }
            String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
            String query = parsed.encodedQuery();
            return base + parsed.encodedPath() + (query != null ? "?" + query : "");
        }
    }
}
