// Stand-in for the app's backend: one reply of the server (text or JSON body, optional new session).
package server;

/**
 * What a handler answers. The app reads every body as text and judges it by what it contains, so
 * status codes travel in the body ("1", "10", ...), always with HTTP 200.
 */
public final class Reply {
    final String body;
    final boolean json;
    final String newSession;

    private Reply(String body, boolean json, String newSession) {
        this.body = body;
        this.json = json;
        this.newSession = newSession;
    }

    static Reply text(String body) {
        return new Reply(body, false, null);
    }

    static Reply json(String body) {
        return new Reply(body, true, null);
    }

    static Reply jsonWithSession(String body, String session) {
        return new Reply(body, true, session);
    }

    /** The status the app takes for an expired or missing session. */
    static Reply sessionExpired() {
        return text("10");
    }

    /** A failure the app shows as a server error. */
    static Reply error() {
        return text("0");
    }
}
