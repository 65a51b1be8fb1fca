/*
 * Saves the tax number returned by a tax-number dialog as the "preTaxNum" preference, shows it as
 * the summary, closes the dialog and refreshes that key's summary.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;
import app.ui.dialog.TaxNumDialog;
import app.util.StringUtil;

/**
 * 默认税号
 */
public class PreTaxNumListener implements BaseDialog.ResultListener {
    public final SettingsFragment2 fragment;
    public final TaxNumDialog dialog;

    public PreTaxNumListener(SettingsFragment2 fragment, TaxNumDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object value) {
        String code = (String) value;
        //update preferences

        StringUtil.putString(fragment.sharedPrefs, "preTaxNum", code);

        //update display
        fragment.taxNumPref.setSummary(code);
        dialog.dialog.dismiss();
        fragment.summaryUpdater.update("preTaxNum");
    }
}
