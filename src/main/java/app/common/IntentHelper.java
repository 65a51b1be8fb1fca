package app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.microsoft.appcenter.crashes.Crashes;

/**
 * Holds the context an intent is started from. app.prefs.Navigator extends it with the screen
 * starters.
 */
public class IntentHelper {

    public final Context context;
    /** The same context when it is an activity, otherwise null. */
    public final Activity activity;
    public final Resources resources;

    public IntentHelper(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.resources = context.getResources();
    }

    /**
     * Opens this app's store page.
     */
    public void rate() {
        rateApp();
    }

    /**
     * Opens the store page through a market URI; a missing store app is reported.
     */
    public void rateApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Crashes.trackError(e, null, null);
        }
    }
}
