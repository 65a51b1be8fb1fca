package g;

import java.net.CookieHandler;
import java.util.List;

/** Minified name of okhttp3.JavaNetCookieJar (okhttp-urlconnection 3.14.9): hands on to the real class. */
public final class s implements okhttp3.CookieJar {
    public final okhttp3.JavaNetCookieJar a;

    public s(CookieHandler cookieHandler) {
        this.a = new okhttp3.JavaNetCookieJar(cookieHandler);
    }

    @Override
    public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        a.saveFromResponse(url, cookies);
    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
        return a.loadForRequest(url);
    }
}
