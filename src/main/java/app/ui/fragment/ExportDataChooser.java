/*
 * Turns the check states from a multi-choice dialog into the set of chosen export items, stores
 * that set under the export-data preference, shows a label summary for it and closes the dialog.
 */
package app.ui.fragment;

import android.content.SharedPreferences;

import app.dialog.BaseDialog;
import app.ui.dialog.MultiChoiceDialog;

import java.util.HashSet;

/**
 * 导出数据选择结果
 */
public class ExportDataChooser implements BaseDialog.ResultListener{
    public final SettingsFragment2 fragment;
    public final String[] items;
    public final MultiChoiceDialog dialog;

    public ExportDataChooser(SettingsFragment2 fragment, String[] items, MultiChoiceDialog dialog) {
        this.fragment = fragment;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object value) {
        boolean[] checked = (boolean[]) value;
        HashSet<String> newSet = new HashSet<>();
        // Index i of the boolean array pairs with items[i], so the dialog must list its choices in
        // the same order as items; with nothing checked an empty set is stored.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                newSet.add(items[i]);
            }
        }
        SharedPreferences.Editor editor = fragment.appSettings.prefs.edit();
        editor.putStringSet("prefExportData", newSet);
        editor.commit();
        fragment.exportDataPref.setSummary(fragment.listFormatter.exportLabels(newSet));
        fragment.summaryUpdater.update("prefExportData");
        dialog.dialog.dismiss();
    }
}
