// Stand-in for Firebase Remote Config's ConfigCacheClient (not served): keeps one ConfigContainer in memory
// (c = put, b = get).
package d.e.b.z.m;

import com.google.android.gms.tasks.Tasks;

import d.e.a.b.m.g_2;

public class e {
    private f_2 container;

    public synchronized g_2<f_2> c(f_2 container) {
        this.container = container;
        return new g_2<>(Tasks.forResult(container));
    }

    public synchronized g_2<f_2> b() {
        return new g_2<>(Tasks.forResult(container));
    }

    public synchronized f_2 get() {
        return container;
    }
}
