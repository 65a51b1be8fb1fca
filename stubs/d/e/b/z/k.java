// Stand-in for the minified name d.e.b.z.k = com.google.firebase.remoteconfig.RemoteConfigComponent (not served):
// c() = the default FirebaseRemoteConfig.
package d.e.b.z;

import android.content.Context;

public class k {
    private final Context context;
    private g_2 defaultConfig;

    public k(Context context) {
        this.context = context;
    }

    public synchronized g_2 c() {
        if (defaultConfig == null) {
            defaultConfig = new g_2(context);
        }
        return defaultConfig;
    }
}
