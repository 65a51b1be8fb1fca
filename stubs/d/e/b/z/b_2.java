// Stand-in for the minified name d.e.b.z.b_2 = the activate step of FirebaseRemoteConfig.fetchAndActivate (not served).
package d.e.b.z;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class b_2 implements SuccessContinuation<Void, Boolean> {
    private final g_2 config;

    public b_2(g_2 config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return Tasks.forResult(config.activate());
    }
}
