/*
 * Rewrites an existing invoice and its dependent rows as one piece of DaoManager work. run stamps
 * a fresh update version and the account id on the object, then updates the INVOICE row matched by
 * uid. Payments are always stamped with the new version, deleted and saved again. The two
 * constructor flags decide whether the client snapshot is replaced or edited in place, and whether
 * old times are released and the item tables rebuilt. The DAO's time-status update runs last in
 * every case.
 */
package app.db.task;

import android.content.ContentValues;

import app.database.DaoManager;
import app.util.DateUtil;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;

public class InvoiceUpdateTask implements DaoManager.Work {
    public final InvoiceManager manager;
    public final Invoice invoice;
    /**
     * True replaces the INVOICE_CLIENT rows through saveClient; false edits the existing row in
     * place from invoice.getClient().
     */
    public final boolean clientChanged;
    /**
     * True releases the times listed as old and rebuilds the three item tables; false leaves them
     * as they are.
     */
    public final boolean timesChanged;

    public InvoiceUpdateTask(InvoiceManager manager,
                             Invoice invoice,
                             boolean clientChanged,
                             boolean timesChanged) {
        this.manager = manager;
        this.invoice = invoice;
        this.clientChanged = clientChanged;
        this.timesChanged = timesChanged;
    }

    @Override
    public void run() {
        invoice.setUpdateVersion(DateUtil.makeUpdateVersion(manager.settings.getVersionBase(), manager.settings.getVersionCounter()));
        // The account id is set only on the object; accountId and uid are not among the columns
        // written below, so the stored row keeps both.
        invoice.setAccountId(manager.settings.getAccountId());
        ContentValues values = new ContentValues();
        values.put("invoiceNum", invoice.getInvoiceNum());
        values.put("profileUid", invoice.getProfileUid());
        values.put("clientUid", invoice.getClientUid());
        values.put("clientName", invoice.getClientName());
        values.put("subtotal", Double.valueOf(invoice.getSubtotal()));
        values.put("taxWay", Short.valueOf(invoice.getTaxWay()));
        values.put("taxNum", invoice.getTaxNum());
        values.put("taxAmt", Double.valueOf(invoice.getTaxAmt()));
        values.put("taxName", invoice.getTaxName());
        values.put("taxRate", Double.valueOf(invoice.getTaxRate()));
        values.put("taxType", Short.valueOf(invoice.getTaxType()));
        values.put("expenseTaxAmt", Double.valueOf(invoice.getExpenseTaxAmt()));
        values.put("expenseTaxName", invoice.getExpenseTaxName());
        values.put("expenseTaxRate", Double.valueOf(invoice.getExpenseTaxRate()));
        values.put("expenseTaxType", Short.valueOf(invoice.getExpenseTaxType()));
        values.put("mileageTaxAmt", Double.valueOf(invoice.getMileageTaxAmt()));
        values.put("mileageTaxName", invoice.getMileageTaxName());
        values.put("mileageTaxRate", Double.valueOf(invoice.getMileageTaxRate()));
        values.put("mileageTaxType", Short.valueOf(invoice.getMileageTaxType()));
        values.put("discountRate", Double.valueOf(invoice.getDiscountRate()));
        values.put("discountAmt", Double.valueOf(invoice.getDiscountAmt()));
        values.put("totalMinute", Integer.valueOf(invoice.getTotalMinute()));
        values.put("timeTotal", Double.valueOf(invoice.getTimeTotal()));
        values.put("expenseTotal", Double.valueOf(invoice.getExpenseTotal()));
        values.put("expenseTaxTotal", Double.valueOf(invoice.getExpenseTaxTotal()));
        values.put("mileageTotal", Double.valueOf(invoice.getMileageTotal()));
        values.put("mileageTaxTotal", Double.valueOf(invoice.getMileageTaxTotal()));
        values.put("paid", Double.valueOf(invoice.getPaid()));
        values.put("due", Double.valueOf(invoice.getDue()));
        values.put("total", Double.valueOf(invoice.getTotal()));
        values.put("createDate", invoice.getCreateDate());
        values.put("dueDate", invoice.getDueDate());
        values.put("lbDueDate", invoice.getLbDueDate());
        values.put("comments", invoice.getComments());
        values.put("paymentDetail", invoice.getPaymentDetail());
        values.put("status", Short.valueOf(invoice.getStatus()));
        values.put("activity", Short.valueOf(invoice.getActivity()));
        values.put("pdfTitle", invoice.getPdfTitle());
        values.put("pdfFile", invoice.getPdfFile());
        values.put("timeUids", invoice.getTimeUids());
        values.put("paymentTerms", Short.valueOf(invoice.getPaymentTerms()));
        values.put("groupBy", Short.valueOf(invoice.getGroupBy()));
        values.put("updateVersion", Long.valueOf(invoice.getUpdateVersion()));
        // One argument array serves every uid and invoiceUid filter below.
        String[] invoiceArgs = new String[]{invoice.getUid()};
        // If no row has this uid, nothing changes here, yet the steps below still run.
        manager.invoiceDao.db.update("INVOICE", values, "uid=?", invoiceArgs);

        // stamp the old payments with the new version before removing them
        ContentValues paymentValues = new ContentValues();
        paymentValues.put("updateVersion", Long.valueOf(invoice.getUpdateVersion()));
        manager.paymentDao.db.update("INVOICE_PAYMENT", paymentValues, "invoiceUid=?", invoiceArgs);
        // Payments are replaced on every update whatever the flags say; with a null list the
        // invoice is left with no stored payments.
        manager.paymentDao.db.delete("INVOICE_PAYMENT", "invoiceUid=?", invoiceArgs);
        if (invoice.getPayments() != null) {
            manager.paymentDao.savePayments(invoice, invoice.getPayments());
        }

        if (clientChanged) {
            ContentValues clientValues = new ContentValues();
            clientValues.put("updateVersion", Long.valueOf(invoice.getUpdateVersion()));
            manager.invoiceDao.db.update("INVOICE_CLIENT", clientValues, "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.delete("INVOICE_CLIENT", "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.saveClient(invoice);
        } else {
            // This branch needs a non-null client on the invoice. Its version is updated on the
            // object as well as in the row, and the column names here (client, addr1 and so on)
            // differ from the bean's property names.
            Client client = invoice.getClient();
            client.setUpdateVersion(invoice.getUpdateVersion());
            ContentValues clientValues = new ContentValues();
            clientValues.put("client", client.getName());
            clientValues.put("addr1", client.getAddress1());
            clientValues.put("addr2", client.getAddress2());
            clientValues.put("addr3", client.getAddress3());
            clientValues.put("phone", client.getPhone());
            clientValues.put("fax", client.getFax());
            clientValues.put("web", client.getWeb());
            clientValues.put("referenceNum", client.getReferenceNum());
            clientValues.put("email", client.getEmail());
            clientValues.put("updateVersion", Long.valueOf(client.getUpdateVersion()));
            manager.invoiceDao.db.update("INVOICE_CLIENT", clientValues, "invoiceUid=?", invoiceArgs);
        }

        if (timesChanged) {
            // release the previously invoiced times, then replace the invoice items
            ContentValues timeValues = new ContentValues();
            // Status 0 is written to every time listed as old, before the new items are saved.
            timeValues.put("status", Short.valueOf((short) 0));
            timeValues.put("updateVersion", Long.valueOf(invoice.getUpdateVersion()));
            // getTimeUidsOld() is placed verbatim between the parentheses, so it must already be a
            // valid SQL value list.
            manager.invoiceDao.db.update("TIMES", timeValues,
                    "uid in (" + invoice.getTimeUidsOld() + ")", null);
            ContentValues itemValues = new ContentValues();
            itemValues.put("updateVersion", Long.valueOf(invoice.getUpdateVersion()));
            // Each item table follows the same order as payments: stamp with the new version, then
            // delete.
            manager.invoiceDao.db.update("INVOICE_TIME", itemValues, "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.delete("INVOICE_TIME", "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.update("INVOICE_EXPENSE", itemValues, "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.delete("INVOICE_EXPENSE", "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.update("INVOICE_MILEAGE", itemValues, "invoiceUid=?", invoiceArgs);
            manager.invoiceDao.db.delete("INVOICE_MILEAGE", "invoiceUid=?", invoiceArgs);
            // The inserts come after all three deletes, so the new items are not removed by them.
            manager.invoiceDao.insertItems(invoice);
        }

        // Runs after the release step, so any status it writes for the invoice's current times is
        // not overwritten by the reset to 0.
        manager.invoiceDao.updateTimesStatus(invoice);
    }
}
