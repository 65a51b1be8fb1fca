/*
 * Click handler that builds a RateDialog for the held activity and calls
 * maybeShowRatePrompt(true), then logs a clickSnackBarRate select-content event to the app's
 * analytics.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;

import com.dormevo.timesheet.FinanceApp;

public final class RateClickListener implements View.OnClickListener {

    public final Activity activity;

    public RateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RateDialog rd = new RateDialog(activity);
        rd.maybeShowRatePrompt(true);

        AppUtils.logSelectContent(
                FinanceApp.instance.getAnalytics(), "clickSnackBarRate", "appRate", "appRate");
    }
}
