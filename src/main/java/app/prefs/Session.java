package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application-wide handle on the default shared preferences, loaded when the app starts.
 */
public class Session {

    public static SharedPreferences preferences;

    public static void load(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
