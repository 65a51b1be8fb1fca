/*
 * Stores the report title dialog's input under prefReportTitle, refreshes that preference's
 * summary on the owning settings screen, then closes the dialog, following the same flow as the
 * file name callback.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;
import app.util.InputValidator;

public class ReportTitleCallback implements BaseDialog.ResultListener {

    public final SettingsFragment2 owner;

    public final TextInputDialog dialog;

    public ReportTitleCallback(SettingsFragment2 owner, TextInputDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        String input = (String) result;
        InputValidator.putPreference(owner.appSettings.sharedPreferences, "prefReportTitle", input);
        owner.summaryUpdater.updateSummary("prefReportTitle");
        this.dialog.dialog.dismiss();
    }
}
