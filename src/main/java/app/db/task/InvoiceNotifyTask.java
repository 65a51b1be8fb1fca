/*
 * Re-saves an invoice's client snapshot and items through the DAO, leaving the INVOICE row, its
 * version and its account id untouched.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.timesheet.bean.Invoice;

public class InvoiceNotifyTask implements DaoManager.Work {
    public final InvoiceManager manager;
    public final Invoice invoice;

    public InvoiceNotifyTask(InvoiceManager manager, Invoice invoice) {
        this.manager = manager;
        this.invoice = invoice;
    }

    @Override
    public void run() {
        manager.invoiceDao.saveClient(invoice);
        manager.invoiceDao.insertItems(invoice);
    }
}
