/*
 * Deletes a list of invoices through the DAO, first stamping all of them with one update version
 * computed once before the loop.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;

import com.dormevo.timesheet.bean.Invoice;

import java.util.List;

public class InvoiceListVersionTask implements DaoManager.Work {
    public final InvoiceManager manager;
    public final List invoices;

    public InvoiceListVersionTask(InvoiceManager manager, List invoices) {
        this.manager = manager;
        this.invoices = invoices;
    }

    @Override
    public void run() {
        long version = DateUtil.makeUpdateVersion(manager.settings.getVersionBase(), manager.settings.getVersionCounter());
        // The raw list is cast on iteration, so every element must be an Invoice or a
        // ClassCastException is thrown.
        for (Invoice i : (List<Invoice>) invoices) {
            i.setUpdateVersion(version);
            manager.invoiceDao.delete(i);
        }
    }
}
