// Stand-in for the minified name d.e.b.n.i = com.google.firebase.crashlytics.FirebaseCrashlytics
// (a() = getInstance, b(Throwable) = recordException); hands on to the FirebaseCrashlytics stand-in.
package d.e.b.n;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class i {
    private static final i instance = new i();

    private i() {
    }

    public static i a() {
        return instance;
    }

    public void b(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
