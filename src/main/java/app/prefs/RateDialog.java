/*
 * Decides when to ask for an app rating and shows the prompt. Each maybeShowRatePrompt call bumps
 * a launch counter in the default shared preferences and records the first launch time. Once both
 * the count and elapsed-days thresholds are met, it shows a store dialog if a stored star rating
 * of 4 or more exists, or otherwise a star-rating dialog wired to RatingChangeListener and
 * RateLaterListener. The other listeners reset or stop the prompt by writing the same preference
 * keys, reaching back to this object for its activity, preferences, repository and dialog.
 */
package app.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormevo.timesheet.R;
import com.microsoft.appcenter.crashes.Crashes;

public class RateDialog implements DialogInterface.OnClickListener,  DialogInterface.OnCancelListener {

    public AlertDialog dialog;

    /**
     * With both thresholds at their default of 0, the prompt shows on the first call that the
     * flags do not stop.
     */
    public long minLaunchCount = 0L;
    public long minDays = 0L;
    public boolean crashHandlerEnabled = true;

    public final Activity activity;
    public final SharedPreferences preferences;
    public PreferenceRepository repository;


    public RateDialog(Activity activity)
    {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        repository = new PreferenceRepository(activity);
    }

    public void maybeShowRatePrompt(boolean force)
    {
        // && binds tighter than ||, so the call returns when dont-show-again is set, or when a
        // crash was recorded and crashHandlerEnabled is false; force skips both checks.
        if (!force && (preferences.getBoolean("app_rate_dont_show_again", false) || preferences.getBoolean("app_rate_app_has_crashed", false) && !crashHandlerEnabled))
            return;
        if (!crashHandlerEnabled)
        {
            // The instanceof check keeps repeated calls from wrapping the handler twice, and the
            // previous default handler is passed to the wrapper.
            Thread.UncaughtExceptionHandler exceptionhandler = Thread.getDefaultUncaughtExceptionHandler();
            if (!(exceptionhandler instanceof CrashFlagHandler))
                Thread.setDefaultUncaughtExceptionHandler(new CrashFlagHandler(exceptionhandler, activity));
        }
        android.content.SharedPreferences.Editor editor = preferences.edit();
        // A stored count of -5, written after low feedback, makes this call yield -4, so more
        // calls are needed before the threshold is met.
        long launchCount = 1L + preferences.getLong("app_rate_launch_count", 0L);
        editor.putLong("app_rate_launch_count", launchCount);
        Long firstLaunchTime = Long.valueOf(preferences.getLong("app_rate_date_firstlaunch", 0L));
        if (firstLaunchTime.longValue() == 0L)
        {
            firstLaunchTime = Long.valueOf(System.currentTimeMillis());
            editor.putLong("app_rate_date_firstlaunch", firstLaunchTime.longValue());
        }
        if (launchCount >= minLaunchCount || force)
        {
            // 86400000 is the number of milliseconds in a day, so with minDays 3 the prompt waits
            // until 259200000 ms after the first launch.
            if (System.currentTimeMillis() >= firstLaunchTime.longValue() + minDays * 86400000L
                    || force)
            {
                // A rating of 4 or more saved earlier by RatingChangeListener skips the star
                // dialog and goes straight to the store dialog.
                if (preferences.getFloat("app_rate_five_star", 0.0F) >= 4.0F)
                {
                    AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setCancelable(false).setMessage(R.string.appRateGooglePlayFiveStarMessage).setOnCancelListener(this);
                    builder.setPositiveButton(R.string.appRatePositive, new RateOpenStoreListener(this));
                    builder.create().show();
                }
                else
                {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    LayoutInflater layoutinflater = LayoutInflater.from(activity);
                    View view = layoutinflater.inflate(R.layout.app_rate_stars, null);
                    ((TextView)view.findViewById(R.id.text_content)).setText(activity.getString(R.string.appRateFiveStarMessage));
                    ((RatingBar)view.findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(new RatingChangeListener(this));
                    builder1.setNeutralButton(R.string.appRateNeutral, new RateLaterListener(this));
                    builder1.setView(view);
                    // Kept in the field so RateLaterListener and RatingChangeListener can dismiss
                    // it later.
                    dialog = builder1.create();
                    dialog.show();
                }
            }
        }
        // show does not block, so this commit of the count and first-launch time happens before
        // any button handler writes its own values.
        editor.commit();
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        // Cancelling restarts the wait by resetting the clock to now and the launch count to 0.
        editor.putLong("app_rate_date_firstlaunch", System.currentTimeMillis());
        editor.putLong("app_rate_launch_count", 0L);
        editor.commit();
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        switch (i)
        {
            case DialogInterface.BUTTON_NEUTRAL:
                editor.putLong("app_rate_date_firstlaunch", System.currentTimeMillis());
                editor.putLong("app_rate_launch_count", 0L);
                break;
            // There is no break after this case, so opening the store falls through to the
            // negative case and also sets dont-show-again, even if no store activity was found.
            case DialogInterface.BUTTON_POSITIVE:
                try
                {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(activity.getPackageName()).toString())));
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }
            case DialogInterface.BUTTON_NEGATIVE:
                editor.putBoolean("app_rate_dont_show_again", true);
                break;
        }
        // Any other button code changes nothing, but the editor is still committed and the dialog
        // dismissed.
        editor.commit();
        dialoginterface.dismiss();
    }


}
