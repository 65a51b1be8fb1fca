package app.db.task;

import android.content.Context;

import com.dormevo.timesheet.bean.Payment;

import app.database.InvoiceDao2;
import app.database.PaymentDao;

import java.util.List;

/**
 * paymentDao holds the invoice DAO and profileDao2 holds the payment DAO. Use each by what it is
 * assigned.
 */
public class PaymentTask extends BaseTask {
    public final PaymentDao profileDao2;
    public List<Payment> payments;
    public List<Payment> paymentList;
    public InvoiceDao2 paymentDao;

    public PaymentTask(Context context) {
        super(context);
        paymentDao = dataManager.getInvoiceDao();
        profileDao2 = dataManager.getPaymentDao();
    }
}
