// Stand-in for the minified name d.e.b.g_2 = com.google.firebase.FirebaseApp (firebase-common is not on the
// classpath): c() = getInstance, a() = checkNotDeleted, d_4 = its component runtime (a(Class) = get).
// The default app uses the running Application as its context; nothing reaches Google's servers.
package d.e.b;

import android.content.Context;

import d.e.b.m.m;

public class g_2 extends com.google.firebase.FirebaseApp {
    private static g_2 instance;

    public final Context context;
    public final m d_4;

    g_2(Context context) {
        this.context = context;
        this.d_4 = new m(context);
    }

    /** getInstance() */
    public static synchronized g_2 c() {
        if (instance == null) {
            instance = new g_2(currentApplication());
        }
        return instance;
    }

    /** checkNotDeleted(): the stand-in app is never deleted. */
    public void a() {
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.", e);
        }
    }
}
