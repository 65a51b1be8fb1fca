// Stand-in for Firebase Remote Config's ConfigMetadataClient (not served): a holds the settings and fetch state.
package d.e.b.z.m;

import android.content.SharedPreferences;

public class n {
    public final SharedPreferences a;

    public n(SharedPreferences preferences) {
        this.a = preferences;
    }
}
