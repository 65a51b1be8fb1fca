/*
 * Inserts a new invoice and its dependent rows as one piece of DaoManager work. run first stamps
 * the invoice in place with a fresh update version and the account id, both taken from the
 * manager's settings. It then copies the invoice's values into ContentValues, fills in a generated
 * uid when none is set, and inserts the INVOICE row. After that it saves payments, the client
 * snapshot and the items through the manager's DAOs, and ends with the DAO's time-status update.
 * Callers holding the invoice see the stamped version, account id and uid afterwards.
 */
package app.db.task;

import android.content.ContentValues;
import android.text.TextUtils;

import app.database.DaoManager;
import app.util.DateUtil;

import com.dormevo.timesheet.bean.Invoice;

public class InvoiceInsertTask implements DaoManager.Work {
    /**
     * Supplies the settings used for stamping and the invoice and payment DAOs that do the writes.
     */
    public final InvoiceManager manager;
    public final Invoice invoice;

    public InvoiceInsertTask(InvoiceManager manager, Invoice invoice) {
        this.manager = manager;
        this.invoice = invoice;
    }

    @Override
    public void run() {
        // The version is computed before the values are built, so the updateVersion column written
        // below carries the same number now stored on the object.
        invoice.setUpdateVersion(DateUtil.makeUpdateVersion(manager.settings.getVersionBase(), manager.settings.getVersionCounter()));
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
        values.put("accountId", Long.valueOf(invoice.getAccountId()));
        // The uid is put as given first; when it is empty, the put below replaces this entry,
        // because ContentValues keeps one value per key.
        values.put("uid", invoice.getUid());
        // a new invoice without uid gets a generated one
        if (TextUtils.isEmpty(invoice.getUid())) {
            invoice.setUid(manager.invoiceDao.generateUid());
            values.put("uid", invoice.getUid());
        }
        // The insert runs only after the uid is settled, so the payment, client and item writes
        // below read the final uid from the invoice.
        manager.invoiceDao.db.insert("INVOICE", null, values);

        // A null payment list skips this step; an empty list is still passed on.
        if (invoice.getPayments() != null) {
            manager.paymentDao.savePayments(invoice, invoice.getPayments());
        }

        manager.invoiceDao.saveClient(invoice);
        manager.invoiceDao.insertItems(invoice);

        // Runs last, after the items have been inserted.
        manager.invoiceDao.updateTimesStatus(invoice);
    }
}
