/*
 * Text-dialog result handler that saves the entered text as prefSubjectEmailInvoice through the
 * fragment's app settings preferences, refreshes both summary paths for that key and closes the
 * dialog.
 */
package app.ui.fragment;

import app.util.InputValidator;
import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;

public class SubjectSaveListener implements BaseDialog.ResultListener {

	public final TextInputDialog dialog;
	public final SettingsFragment2 parent;

	public SubjectSaveListener(SettingsFragment2 fragment, TextInputDialog dialog) {
		this.parent = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object bean) {
		// The result is cast to String, so the dialog must deliver text or this throws
		// ClassCastException.
		InputValidator.putString(parent.appSettings.preferences, "prefSubjectEmailInvoice", (String) bean);
		parent.summaryUpdater.updateSummary("prefSubjectEmailInvoice");
		parent.subjectEmailInvoicePref.setSummary(parent.appSettings.getInvoiceEmailSubject());
		dialog.dialog.dismiss();
	}
}
