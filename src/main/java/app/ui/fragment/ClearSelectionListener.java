/*
 * Message-dialog result handler for the work time import screen. When the items list is as long as
 * the fragment's dataRows, it finishes the host activity, and it dismisses the dialog in either
 * case.
 */
package app.ui.fragment;

import java.util.List;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

public class ClearSelectionListener implements BaseDialog.ResultListener {

	public final MessageDialog dialog;
	public final WorkTimeImportFragment parent;
	public final List items;

	public ClearSelectionListener(WorkTimeImportFragment fragment, List items, MessageDialog dialog) {
		this.parent = fragment;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object bean) {
		if (items.size() == parent.dataRows.size()) {
			parent.activity.finish();
		}
		dialog.dialog.dismiss();
	}

}
