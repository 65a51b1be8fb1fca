/*
 * Task that takes the invoice and payment DAOs from the DaoManager its base class builds. Unlike
 * paymentDao, invoiceDao is not final.
 */
package app.db.task;

import android.content.Context;

import com.dormevo.timesheet.bean.Payment;

import app.database.InvoiceDao2;
import app.database.PaymentDao;

import java.util.List;

public class PaymentTask extends BaseTask {
    public final PaymentDao paymentDao;
    public List<Payment> payments;
    public List<Payment> paymentList;
    public InvoiceDao2 invoiceDao;

    public PaymentTask(Context context) {
        super(context);
        invoiceDao = dataManager.getInvoiceDao();
        paymentDao = dataManager.getPaymentDao();
    }
}
