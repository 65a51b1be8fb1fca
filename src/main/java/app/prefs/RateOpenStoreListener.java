/*
 * Positive-button handler for the store dialog that RateDialog shows when a rating of 4 or more is
 * already stored. It opens the market details page for the app's package and reports any
 * ActivityNotFoundException to Crashlytics and App Center. It then sets dont-show-again and saves
 * it.
 */
package app.prefs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.util.InputValidator;

public class RateOpenStoreListener implements DialogInterface.OnClickListener {
    public final RateDialog rateDialog;

    public RateOpenStoreListener(RateDialog rateDialog)
    {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            rateDialog.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(rateDialog.activity.getPackageName()).toString())));
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        }
        // Runs after the try block whether or not the store opened. The flag must be written
        // before savePreference, which reads it back from the default preferences.
        InputValidator.putBoolean(rateDialog.preferences, "app_rate_dont_show_again", true);
        rateDialog.repository.savePreference("app_rate_dont_show_again");
    }
}
