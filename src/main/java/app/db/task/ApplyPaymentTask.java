/*
 * Records one payment against an invoice, then rebuilds the invoice's paid amount, due amount and
 * status from the stored payments. It then writes the invoice and its detail rows back. The
 * payment takes the invoice's account id and update version, so both rows carry the same version
 * from the host's settings.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import app.common.MoneyMath;
import app.util.DateUtil;

public class ApplyPaymentTask implements DaoManager.Work {

    public final PaymentTask host;
    public final Invoice invoice;
    public final Payment payment;

    public ApplyPaymentTask(PaymentTask host, Invoice invoice, Payment payment) {

        this.host = host;
        this.invoice = invoice;
        this.payment = payment;
    }

    @Override
    public void run() {

        // insert payment item
        invoice.setAccountId(host.settings.getAccountId());
        long updateVersion = DateUtil.toUpdateVersion(host.settings.getUpdateVersionBase(), host.settings.getUpdateVersionOffset());
        invoice.setUpdateVersion(updateVersion);
        payment.setAccountId(invoice.getAccountId());
        payment.setUpdateVersion(invoice.getUpdateVersion());
        host.paymentDao.insertPayment(payment);
        // The sum is taken after the insert, so the new payment counts. For example, a total of
        // 100 with an earlier payment of 30 and a new one of 50 gives paid 80, due 20 and status
        // 0.
        double paid = host.paymentDao.sumByInvoiceUid(invoice.getUid());
        invoice.setPaid(paid);
        invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));

        // set invoice status
        if (invoice.getDue() <= 0) {
            // Status 1 when due is zero or below; an overpaid invoice keeps a negative due and
            // gets status 1.
            invoice.setStatus((short) 1);
        } else {
            invoice.setStatus((short) 0);
        }

        // update invoice
        host.invoiceDao.updatePayment(invoice);

        // update invoice detail
        host.invoiceDao.updateTimesStatus(invoice);
    }
}
