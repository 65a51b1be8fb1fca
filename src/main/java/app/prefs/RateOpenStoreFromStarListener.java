/*
 * Positive-button handler for the store dialog shown after a fresh rating of 4 or more. It opens
 * the store details page for this package and, whether or not that succeeds, sets dont-show-again
 * and passes that key to the repository's savePreference.
 */
package app.prefs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.util.InputValidator;

public class RateOpenStoreFromStarListener implements DialogInterface.OnClickListener
{

    public final RateDialog rateDialog;

    public RateOpenStoreFromStarListener(RateDialog rateDialog)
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
        catch (ActivityNotFoundException activitynotfoundexception)
        {
            activitynotfoundexception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(activitynotfoundexception);
            Crashes.trackError(activitynotfoundexception, null, null);
        }
        // The write must come first, because savePreference reads the key back from the same
        // default preferences and throws when it is missing.
        InputValidator.putBoolean(rateDialog.preferences, "app_rate_dont_show_again", true);
        rateDialog.repository.savePreference("app_rate_dont_show_again");
    }
}
