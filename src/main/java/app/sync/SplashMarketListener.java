/*
 * Opens the store listing for this app through a market URI built from the package name, then
 * closes the splash screen.
 */
package app.sync;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dormevo.timesheet.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.common.IntentHelper;

/**
 * Dialog listener for go to market
 */
public class SplashMarketListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashMarketListener(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Open market
        IntentHelper intentHelper = activity.startupHelper;
        // If no activity can open the market URI, the error is reported to Crashlytics and App
        // Center.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + intentHelper.context.getPackageName()));
            intentHelper.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        }
        // Runs after a successful launch and after a caught failure alike.
        activity.finish();
    }
}
