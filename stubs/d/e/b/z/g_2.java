// Stand-in for the minified name d.e.b.z.g_2 = com.google.firebase.remoteconfig.FirebaseRemoteConfig (not served).
// a(key) = getString: the activated value, else the default, else "". b = executor, e = defaults cache,
// f = fetch handler. Fetches bring no remote values (see d.e.b.z.m.k), so the defaults are what the app reads.
package d.e.b.z;

import android.content.Context;

import d.e.b.z.m.e;
import d.e.b.z.m.f_2;
import d.e.b.z.m.k;
import d.e.b.z.m.n;

import java.util.concurrent.Executor;

public class g_2 {
    public final Executor b;
    public final e e;
    public final k f;
    private final e fetched;
    private final e activated = new e();
    private final n metadata;

    public g_2(Context context) {
        Executor direct = Runnable::run;
        this.b = direct;
        this.e = new e();
        this.fetched = new e();
        this.metadata = new n(context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE));
        this.f = new k(direct, fetched, metadata);
    }

    /** getString(key) */
    public String a(String key) {
        String value = valueIn(activated.get(), key);
        if (value == null) {
            value = valueIn(e.get(), key);
        }
        return value == null ? "" : value;
    }

    /** setConfigSettings */
    public void setConfigSettings(h_2 settings) {
        metadata.a.edit().putLong("fetch_timeout_in_seconds", settings.fetchTimeoutInSeconds)
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).apply();
    }

    /** activate(): true when a newer fetched set became the active one. */
    public synchronized boolean activate() {
        f_2 newest = fetched.get();
        f_2 active = activated.get();
        if (newest == null || (active != null && !newest.fetchTime.after(active.fetchTime))) {
            return false;
        }
        activated.c(newest);
        return true;
    }

    private static String valueIn(f_2 container, String key) {
        if (container == null || !container.configs.has(key)) {
            return null;
        }
        return container.configs.optString(key);
    }
}
