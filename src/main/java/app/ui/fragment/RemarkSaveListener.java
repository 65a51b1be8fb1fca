/*
 * Text-dialog result handler that stores the entered text as prefInvoiceRemark, closes the dialog
 * and refreshes the remark preference summary.
 */
package app.ui.fragment;

import android.content.SharedPreferences;

import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;

public class RemarkSaveListener implements BaseDialog.ResultListener {

	public final TextInputDialog dialog;
	public final SettingsFragment2 parent;

	public RemarkSaveListener(SettingsFragment2 fragment, TextInputDialog dialog) {
		this.parent = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object bean) {
		SharedPreferences.Editor editor = parent.sharedPrefs.edit();
		editor.putString("prefInvoiceRemark", (String) bean);
		// commit writes synchronously, so the value is stored before the summaries below are
		// refreshed.
		editor.commit();
		dialog.dialog.dismiss();
		parent.invoiceRemarkPref.setSummary(parent.appSettings.getInvoiceRemark());
		parent.summaryUpdater.updateSummary("prefInvoiceRemark");
	}
}
