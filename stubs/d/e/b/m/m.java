// Stand-in for firebase-common's ComponentRuntime (the type of FirebaseApp's d_4 field): a(Class) = get. It serves
// the remote config component, the only one the app asks for.
package d.e.b.m;

import android.content.Context;

import d.e.b.z.k;

public class m {
    private final Context context;
    private k remoteConfigComponent;

    public m(Context context) {
        this.context = context;
    }

    /** get(Class): returns null for a component this stand-in does not serve. */
    public synchronized <T> T a(Class<T> anInterface) {
        if (anInterface == k.class) {
            if (remoteConfigComponent == null) {
                remoteConfigComponent = new k(context);
            }
            return anInterface.cast(remoteConfigComponent);
        }
        return null;
    }
}
