/*
 * Saves an edited payment of an invoice, then recomputes the invoice's paid total, due amount and
 * status and writes the invoice back. Both the payment and the invoice are stamped with the same
 * accountId and updateVersion, taken from the owner's settings, before either is written.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import app.common.MoneyMath;
import app.database.DaoManager;

import app.util.DateUtil;

public class InvoicePaymentSave implements DaoManager.Work {
    public final Payment payment;
    public final Invoice invoice;
    public final PaymentTask owner;

    public InvoicePaymentSave(PaymentTask paymentTask, Invoice invoice, Payment payment){
        this.owner=paymentTask;
        this.invoice=invoice;
        this.payment=payment;
    }

    @Override
    public void run() {
        invoice.setAccountId(owner.settings.getAccountId());
        invoice.setUpdateVersion(DateUtil.calculateUpdateVersion(owner.settings.getSyncTime(), owner.settings.getElapsedTime()));
        // Copying from the invoice after it is stamped gives the payment the same accountId and
        // version, so both rows carry one change version.
        payment.setAccountId(invoice.getAccountId());
        payment.setUpdateVersion(invoice.getUpdateVersion());
        // The edited payment is updated before the paid sum is read back, so its new amount already
        // counts toward paid and due.
        owner.paymentDao.updatePayment(payment);
        double paid = owner.paymentDao.sumByInvoiceUid(invoice.getUid());
        invoice.setPaid(paid);
        invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));
        // nothing left due: status 1, otherwise 0
        if (invoice.getDue() <= 0) {
            invoice.setStatus((short) 1);
        } else {
            invoice.setStatus((short) 0);
        }
        // The invoice row receives the recomputed paid, due and status first, and
        // updateTimesStatus then runs with that same invoice state.
        owner.invoiceDao.updatePayment(invoice);
        owner.invoiceDao.updateTimesStatus(invoice);
    }
}
