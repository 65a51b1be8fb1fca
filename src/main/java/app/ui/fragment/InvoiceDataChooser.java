/*
 * Stores the invoice fields picked in a multi-choice dialog under the invoice-data preference and
 * rebuilds that preference's summary as a comma-separated list of display names, then closes the
 * dialog.
 */
package app.ui.fragment;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.dialog.BaseDialog;
import app.prefs.ExportFieldLabels;
import app.ui.dialog.MultiChoiceDialog;
import app.util.StringUtil;

import java.util.HashSet;

/**
 * 发票数据选择结果回调
 */
public class InvoiceDataChooser implements BaseDialog.ResultListener {
    public final SettingsFragment2 fragment;
    public final String[] items;
    public final MultiChoiceDialog dialog;

    public InvoiceDataChooser(SettingsFragment2 fragment, String[] items, MultiChoiceDialog dialog) {
        this.fragment = fragment;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object value) {
        boolean[] checked = (boolean[]) value;
        HashSet<String> newSet = new HashSet<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                newSet.add(items[i]);
            }
        }
        SharedPreferences.Editor editor = fragment.appSettings.prefs.edit();
        editor.putStringSet("prefInvoiceData", newSet);
        editor.commit();
        Preference pref = fragment.invoiceDataPref;
        ExportFieldLabels listFormatter = fragment.listFormatter;
        int idx = 1;
        String summary = "";
        // HashSet iteration has no set order, so names may appear in any order.
        for (String key : newSet) {
            // Each stored key is found in invoiceValues and its index picks the display name from
            // invoiceNames, so the two must stay aligned; keys not found add nothing.
            int keyIdx = listFormatter.invoiceValues.indexOf(key);
            if (keyIdx >= 0) {
                summary = StringUtil.toBuilder(summary).append(listFormatter.invoiceNames[keyIdx]).toString();
                //add separator
                if (idx < newSet.size()) {
                    summary = StringUtil.appendSeparator(summary, ", ");
                }
            }
            idx++;
        }
        pref.setSummary(summary);
        fragment.summaryUpdater.update("prefInvoiceData");
        dialog.dialog.dismiss();
    }
}
