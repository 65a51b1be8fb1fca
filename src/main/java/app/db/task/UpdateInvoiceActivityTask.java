/*
 * Writes only an invoice's activity and a fresh update version to its INVOICE row, leaving the
 * other columns as they are.
 */
package app.db.task;

import android.content.ContentValues;

import app.database.DaoManager;

import com.dormevo.timesheet.bean.Invoice;

import app.util.DateUtil;

/**
 * Updates the activity of an invoice in the database.
 *
 */
public class UpdateInvoiceActivityTask implements DaoManager.Work {

    public final InvoiceManager parent;
    public final Invoice invoice;

    public UpdateInvoiceActivityTask(InvoiceManager parent, Invoice invoice) {

        this.parent = parent;
        this.invoice = invoice;
    }

    @Override
    public void run() {

        long updateVersion = DateUtil.toUpdateVersion(parent.settings.getUpdateVersionBase(), parent.settings.getUpdateVersionOffset());
        invoice.setUpdateVersion(updateVersion);

        ContentValues values = new ContentValues();
        values.put("activity", invoice.getActivity());
        values.put("updateVersion", invoice.getUpdateVersion());
        // The row is picked by the invoice's uid. The stored version is the one just set on the
        // invoice object, so the object and the row agree.
        parent.invoiceDao.db.update("INVOICE", values, "uid='" + invoice.getUid() + "'", null);

    }
}
