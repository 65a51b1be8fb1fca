// Stand-in for the minified name d.e.b.z.m.k = Firebase Remote Config's ConfigFetchHandler (not served). There is
// no remote config server here: a fetch always "succeeds" with no remote values, so every key keeps its default.
// c = executor, e = cache of fetched configs, g = metadata client, i = default minimum fetch interval (12 hours).
package d.e.b.z.m;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.concurrent.Executor;

public class k {
    public static final long i = 43200L;

    public final Executor c;
    public final e e;
    public final n g;

    public k(Executor executor, e fetchedCache, n metadata) {
        this.c = executor;
        this.e = fetchedCache;
        this.g = metadata;
    }

    /** Fetches when the cache is older than the minimum interval; the answer holds no remote values. */
    public Task<f_2> fetchIfNeeded(Task<f_2> cachedTask, long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        long lastFetch = g.a.getLong("last_fetch_time_in_millis", -1L);
        f_2 cached = cachedTask.isSuccessful() ? cachedTask.getResult() : null;
        if (cached != null && lastFetch >= 0 && now - lastFetch < minimumFetchIntervalInSeconds * 1000L) {
            return Tasks.forResult(cached);
        }
        try {
            f_2 fetched = new f_2(new JSONObject(), new Date(now), new JSONArray(), new JSONObject());
            g.a.edit().putLong("last_fetch_time_in_millis", now).putInt("last_fetch_status", -1).apply();
            e.c(fetched);
            return Tasks.forResult(fetched);
        } catch (JSONException ex) {
            return Tasks.forException(ex);
        }
    }
}
