/*
 * Removes one payment from an invoice, then recomputes the invoice's paid amount, due amount and
 * status from the payments still stored. The invoice is written back with the same update version
 * that the delete used.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import app.common.MoneyMath;
import app.database.DaoManager;

import app.util.DateUtil;

public class InvoicePaymentDelete implements DaoManager.Work {
    public final Payment payment;
    public final Invoice invoice;
    public final PaymentTask owner;

    public InvoicePaymentDelete(PaymentTask paymentTask,Invoice invoice, Payment payment){
        this.owner=paymentTask;
        this.invoice=invoice;
        this.payment=payment;
    }

    @Override
    public void run() {
        // One version is computed from the settings' sync and elapsed times and shared by the
        // payment delete and the invoice rewrite.
        long updateVersion = DateUtil.calculateUpdateVersion(owner.settings.getSyncTime(),owner.settings.getElapsedTime());
        invoice.setAccountId(owner.settings.getAccountId());
        invoice.setUpdateVersion(updateVersion);
        // Deleting before summing keeps the removed payment out of paid. The version is written
        // onto the row before it is removed, so the delete triggers log that version.
        owner.paymentDao.updateVersionAndDelete("INVOICE_PAYMENT", payment.getUid(), updateVersion);
        double paid = owner.paymentDao.sumByInvoiceUid(invoice.getUid());
        invoice.setPaid(paid);
        invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));
        // nothing left due: status 1, otherwise 0
        if (invoice.getDue() <= 0) {
            invoice.setStatus((short) 1);
        } else {
            invoice.setStatus((short) 0);
        }
        owner.invoiceDao.updatePayment(invoice);
        owner.invoiceDao.updateTimesStatus(invoice);

    }
}
