package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the activity an instance was made for together with its resources.
 */
public class ContextHelper {
    public final Activity activity;
    public final Context context;
    public final Resources resources;

    public ContextHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.resources = activity.getResources();
    }
}
