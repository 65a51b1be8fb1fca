// Stand-in for the minified name d.e.b.z.m.g_2 = the fetch continuation of ConfigFetchHandler (not served).
package d.e.b.z.m;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class g_2 implements Continuation<f_2, Task<f_2>> {
    private final k fetchHandler;
    private final long minimumFetchIntervalInSeconds;

    public g_2(k fetchHandler, long minimumFetchIntervalInSeconds) {
        this.fetchHandler = fetchHandler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    @Override
    public Task<f_2> then(Task<f_2> cachedTask) {
        return fetchHandler.fetchIfNeeded(cachedTask, minimumFetchIntervalInSeconds);
    }
}
