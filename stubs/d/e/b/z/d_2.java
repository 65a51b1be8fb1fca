// Stand-in for the minified name d.e.b.z.d_2 of Firebase Remote Config (not served): a singleton step that drops a
// ConfigContainer result (a).
package d.e.b.z;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class d_2 implements SuccessContinuation<d.e.b.z.m.f_2, Void> {
    public static final d_2 a = new d_2();

    private d_2() {
    }

    @Override
    public Task<Void> then(d.e.b.z.m.f_2 container) {
        return Tasks.forResult(null);
    }
}
