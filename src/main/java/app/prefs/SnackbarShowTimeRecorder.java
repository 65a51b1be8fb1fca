/*
 * Snackbar callback that overwrites the stored show time with the current epoch milliseconds on
 * every dismissal, whatever the dismiss event. It writes to the given preferences with a
 * synchronous commit.
 */
package app.prefs;

import android.content.SharedPreferences;

import com.google.android.material.snackbar.Snackbar;

/**
 * Stores the current time as the snackbar show time in shared preferences.
 */
public final class SnackbarShowTimeRecorder extends Snackbar.Callback {

    public final SharedPreferences preferences;

    public SnackbarShowTimeRecorder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("app_rate_snackbar_show_time", System.currentTimeMillis());
        editor.commit();
    }
}
