package b.i.j;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;

/**
 * Minified name of androidx.core.app.TaskStackBuilder (core 1.6.0): d is the intent list, d(Class) adds
 * the activity's parent stack, f(..) = getPendingIntent over the list.
 */
public class q {
    public final Context a;
    public final ArrayList<Intent> d = new ArrayList<>();

    public q(Context context) {
        this.a = context;
    }

    /** addParentStack */
    public q d(Class<?> sourceActivityClass) {
        TaskStackBuilder parents = TaskStackBuilder.create(a);
        parents.addParentStack(sourceActivityClass);
        for (int k = 0; k < parents.getIntentCount(); k++) {
            d.add(parents.editIntentAt(k));
        }
        return this;
    }

    /** getPendingIntent */
    public PendingIntent f(int requestCode, int flags) {
        TaskStackBuilder builder = TaskStackBuilder.create(a);
        for (Intent intent : d) {
            builder.addNextIntent(intent);
        }
        return builder.getPendingIntent(requestCode, flags);
    }
}
