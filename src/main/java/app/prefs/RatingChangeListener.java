/*
 * Reacts to a star rating from the prompt's rating bar. Ratings of 4 or more lead to a store
 * dialog. Lower ratings stop the prompt if low feedback was already given, and otherwise push the
 * next prompt back and open a feedback email. In every case the rating is stored under
 * app_rate_five_star and the star dialog is dismissed, so after a high rating the next RateDialog
 * prompt goes straight to the store dialog.
 */
package app.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import app.resources2.StringResourceIds;
import app.util.InputValidator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormevo.timesheet.R;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Locale;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RateDialog rateDialog;

    public RatingChangeListener(RateDialog rateDialog)
    {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser)
    {
        if (rating >= 4.0F)
        {
            RateDialog rateDialog = this.rateDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(rateDialog.activity).setCancelable(false)
                    .setTitle(R.string.appRateGooglePlayTitle).setMessage(R.string.appRateGooglePlayMessage3)
                    .setOnCancelListener(rateDialog);
            builder.setPositiveButton(R.string.appRatePositive, new RateOpenStoreFromStarListener(rateDialog));
            builder.create().show();
        }
        else
        {
            SharedPreferences preferences = rateDialog.preferences;
            // A second low rating stops the prompt entirely.
            if (preferences.getBoolean("app_rate_bad_feedback", false))
            {
                InputValidator.putBoolean(rateDialog.preferences, "app_rate_dont_show_again", true);
                rateDialog.repository.savePreference("app_rate_dont_show_again");
            }
            else
            {
                android.content.SharedPreferences.Editor editor = rateDialog.preferences.edit();
                editor.putLong("app_rate_date_firstlaunch", System.currentTimeMillis());
                // -5 delays the next prompt because each maybeShowRatePrompt call adds 1. With
                // minLaunchCount 0 the count reaches 0 only on the fifth call (-4, -3, -2, -1, 0),
                // and in general after minLaunchCount plus 5 calls.
                editor.putLong("app_rate_launch_count", -5L);
                editor.putBoolean("app_rate_bad_feedback", true);
                editor.commit();
                // These run after commit, since savePreference reads each key from the default
                // preferences and throws on a missing one.
                rateDialog.repository.savePreference("app_rate_date_firstlaunch");
                rateDialog.repository.savePreference("app_rate_launch_count");
                rateDialog.repository.savePreference("app_rate_bad_feedback");
                Context context = rateDialog.activity;
                Resources resources = context.getResources();
                context.getResources();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String subject = String.format(rateDialog.activity.getString(R.string.appRateSubjectSuggestion), new Object[] { rateDialog.activity.getString(R.string.app_name) });
                Intent sendfeedback = new Intent("android.intent.action.SEND");
                sendfeedback.setType("text/plain");
                sendfeedback.putExtra("android.intent.extra.EMAIL", new String[] { resources.getString(StringResourceIds.companyEmail) });
                sendfeedback.putExtra("android.intent.extra.SUBJECT", subject);
                // If the resource or package lookup fails, the body stays empty and the intent is
                // still started with only the recipient and subject.
                String appInfo = "";
                try {
                    // The body lists the app name, version name, device model, SDK level, current
                    // locale and the prefLangSys setting, or "Non" when that setting is absent.
                    appInfo = "\n\n App information \n--------------------------\n" + resources.getString(StringResourceIds.appName) + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "\n" + Build.MODEL + " " + android.os.Build.VERSION.SDK_INT + "\napp:" + Locale.getDefault() + ", sys:" + sharedPreferences.getString("prefLangSys", "Non") + "\n--------------------------\n";
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }
                sendfeedback.putExtra("android.intent.extra.TEXT", appInfo);
                context.startActivity(sendfeedback);
            }
        }
        // Runs for every rating, high or low, after either branch.
        android.content.SharedPreferences.Editor editor1 = rateDialog.preferences.edit();
        editor1.putFloat("app_rate_five_star", rating);
        editor1.commit();
        rateDialog.repository.savePreference("app_rate_five_star");
        rateDialog.dialog.dismiss();
    }
}
