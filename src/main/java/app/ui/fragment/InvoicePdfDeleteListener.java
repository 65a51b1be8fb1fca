/*
 * Confirm-dialog handler that removes the fragment's invoice. It runs InvoiceVersionTask in a
 * transaction, deletes the invoice's PDF from the app files directory, then finishes the activity
 * with RESULT_OK.
 */
package app.ui.fragment;

import app.util.DateUtil;
import android.app.Activity;
import android.content.Intent;

import app.db.task.InvoiceManager;
import app.db.task.InvoiceVersionTask;
import app.dialog.BaseDialog;
import com.dormevo.timesheet.bean.Invoice;

public class InvoicePdfDeleteListener implements BaseDialog.ResultListener {

	public final InvoiceAddFragment fragment;

	public InvoicePdfDeleteListener(InvoiceAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object bean) {
		InvoiceManager invoiceManager = fragment.invoiceManager;
		Invoice invoice = fragment.invoice;
		InvoiceVersionTask tranx = new InvoiceVersionTask(invoiceManager, invoice);
		invoiceManager.daoManager.executeInTransaction(tranx);
		// delete pdf file.
		DateUtil.deleteFile(fragment.activity.getFilesDir() + "/" + fragment.invoice.getPdfFile() + ".pdf");
		Intent intent = new Intent();
		fragment.activity.setResult(Activity.RESULT_OK, intent);
		fragment.activity.finish();
	}
}
