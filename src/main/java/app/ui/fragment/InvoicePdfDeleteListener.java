package app.ui.fragment;

import app.util.DateUtil;
import android.app.Activity;
import android.content.Intent;

import app.db.task.InvoiceManager;
import app.db.task.InvoiceVersionTask;
import app.dialog.BaseDialog;
import com.dormevo.timesheet.bean.Invoice;

public class InvoicePdfDeleteListener implements BaseDialog.ResultListener {

	public final InvoiceAddFragment activity;

	public InvoicePdfDeleteListener(InvoiceAddFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object bean) {
		InvoiceManager invoiceManager = activity.invoiceService;
		Invoice invoice = activity.invoice;
		InvoiceVersionTask tranx = new InvoiceVersionTask(invoiceManager, invoice);
		invoiceManager.daoManager.executeInTransaction(tranx);
		// delete pdf file.
		DateUtil.deleteFile(activity.activity.getFilesDir() + "/" + activity.invoice.getPdfFile() + ".pdf");
		// The intent is empty; the caller receives only RESULT_OK.
		Intent intent = new Intent();
		activity.activity.setResult(Activity.RESULT_OK, intent);
		activity.activity.finish();
	}
}
