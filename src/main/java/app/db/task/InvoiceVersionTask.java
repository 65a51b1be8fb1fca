package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;

import com.dormevo.timesheet.bean.Invoice;

/**
 * Gives one invoice a fresh update version and deletes it with its related rows through the DAO,
 * so the delete triggers record that version; the account id is left unchanged.
 */
public class InvoiceVersionTask implements DaoManager.Work {
    public final InvoiceManager manager;
    public final Invoice invoice;

    public InvoiceVersionTask(InvoiceManager manager, Invoice invoice) {
        this.manager = manager;
        this.invoice = invoice;
    }

    @Override
    public void run() {
        invoice.setUpdateVersion(DateUtil.makeUpdateVersion(manager.settings.getVersionBase(), manager.settings.getVersionCounter()));
        manager.invoiceDao.delete(invoice);
    }
}
