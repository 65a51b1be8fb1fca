/*
 * Records the current time in milliseconds under purchase_snackbar_show_time each time the
 * snackbar is dismissed, whatever the dismissal reason. It commits synchronously, so the value is
 * stored before the callback returns.
 */
package app.prefs;

import android.content.SharedPreferences;

import com.google.android.material.snackbar.Snackbar;

final public class SnackbarShowTimeSaver extends Snackbar.Callback {

    public final SharedPreferences preferences;

    public SnackbarShowTimeSaver(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int i) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("purchase_snackbar_show_time", System.currentTimeMillis());
        edit.commit();
    }
}
