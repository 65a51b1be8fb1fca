// Stand-in for the minified constant holder d.e.a.b.h.h.ui of firebase-auth-api (not served); only its int a is read.
package d.e.a.b.h.h;

public final class ui {
    public static final int a = 0;

    private ui() {
    }
}
