/*
 * Stamps an invoice with a new update version from the parent's settings, then writes its payment
 * fields and its detail rows' status. Unlike ApplyPaymentTask, it does not recompute paid, due or
 * status; it stores the values the invoice already holds.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.timesheet.bean.Invoice;

import app.util.DateUtil;

/**
 * Use to save invoice item to database
 *
 */
public class SaveInvoiceTask implements DaoManager.Work {

    public final InvoiceManager parent;
    public final Invoice invoice;

    public SaveInvoiceTask(InvoiceManager parent, Invoice invoice) {

        this.parent = parent;
        this.invoice = invoice;
    }

    @Override
    public void run() {

        long updateVersion = DateUtil.toUpdateVersion(parent.settings.getUpdateVersionBase(), parent.settings.getUpdateVersionOffset());
        invoice.setUpdateVersion(updateVersion);

        // update invoice
        parent.invoiceDao.updatePayment(invoice);

        // update item detail
        parent.invoiceDao.updateTimesStatus(invoice);

    }
}
