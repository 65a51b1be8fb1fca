// Stand-in for the minified name d.e.b.z.f_2 of Firebase Remote Config (not served): a singleton step that drops a
// ConfigContainer result (a).
package d.e.b.z;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class f_2 implements SuccessContinuation<d.e.b.z.m.f_2, Void> {
    public static final f_2 a = new f_2();

    private f_2() {
    }

    @Override
    public Task<Void> then(d.e.b.z.m.f_2 container) {
        return Tasks.forResult(null);
    }
}
