/*
 * On any dialog result, ignores the value, sets the semi-month preference summary from a message
 * template with the first and second semi-month days, then refreshes both semi-month summaries.
 */
package app.ui.fragment;

import com.dormevo.timesheet.R;

import app.dialog.BaseDialog;

public class TwicePerMonthWarningCallback implements BaseDialog.ResultListener {

    public final SettingsFragment2 fragment;

    public TwicePerMonthWarningCallback(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object o) {
        SettingsFragment2 settings = this.fragment;
        settings.semiMonthPref.setSummary(String.format(settings.resources.getString(R.string.msgTwicePerMonth),
                this.fragment.appSettings.getFirstSemiMonth(), this.fragment.appSettings.getSecondSemiMonth()));
        this.fragment.summaryUpdater.update("pref1stSemiMonth");
        this.fragment.summaryUpdater.update("pref2ndSemiMonth");
    }
}
