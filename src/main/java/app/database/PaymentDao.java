/*
 * Stores and reads the payments recorded against invoices in INVOICE_PAYMENT. savePayments ties
 * each payment to an invoice and hands it to insertPayment, which fills in a uid when none is set;
 * updatePayment and updatePayments rewrite rows found by uid. findByInvoiceUid and sumByInvoiceUid
 * read back one invoice's payments, the first through fromCursor, which depends on the order of
 * the columns array.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * payment data access object.
 * 
 */
public class PaymentDao extends BaseDao {

    /**
     * fromCursor reads these eight columns by position and findByInvoiceUid queries with this
     * array, so the two agree only while this order is kept.
     */
    public static final String[] columns = new String[]{"invoiceUid", "amount", "note",
            "paidDate", "paymentMethodId", "updateVersion", "accountId", "uid"};

    public static final String[] COLUMNS = columns;

    public PaymentDao(SQLiteDatabase db) {
        super(db);
    }
    /**
     * Each payment is changed in place: it takes the invoice's updateVersion, accountId and uid,
     * and its own uid is cleared so insertPayment always generates a new one.
     */
    public void savePayments( Invoice invoice,List<Payment> paymentList) {
        for(Payment payment : paymentList) {
            payment.setUpdateVersion(invoice.getUpdateVersion());
            payment.setAccountId(invoice.getAccountId());
            payment.setInvoiceUid(invoice.getUid());
            payment.setUid("");
            insertPayment(payment);
        }
    }
    // add payment
    public void insertPayment(Payment payment) {
        ContentValues cv = new ContentValues();
        cv.put("invoiceUid", payment.getInvoiceUid());
        cv.put("amount", payment.getAmount());
        cv.put("note", payment.getNote());
        cv.put("paidDate", payment.getPaidDate());
        cv.put("paymentMethodId", payment.getPaymentMethodId());
        cv.put("updateVersion", payment.getUpdateVersion());
        cv.put("accountId", Long.valueOf(payment.getAccountId()));
        // The uid is put as given and replaced in cv only when it is null or empty, so a non-empty
        // uid is inserted unchanged.
        cv.put("uid", payment.getUid());
        // keep a given uid, else generate one
        if(TextUtils.isEmpty(payment.getUid())) {
            payment.setUid(generateUid());
            cv.put("uid", payment.getUid());
        }
        db.insert("INVOICE_PAYMENT", null, cv);
    }

    /**
     * Positions 0 to 7 follow the columns array, starting from invoiceUid and ending with uid.
     */
    public final Payment fromCursor(Cursor c) {
        Payment payment = new Payment();
        int i = -1;
        payment.setInvoiceUid(c.getString(++i));
        payment.setAmount(c.getDouble(++i));
        payment.setNote(c.getString(++i));
        payment.setPaidDate(c.getString(++i));
        payment.setPaymentMethodId(c.getInt(++i));
        payment.setUpdateVersion(c.getLong(++i));
        payment.setAccountId(c.getInt(++i));
        payment.setUid(c.getString(++i));
        return payment;
    }

    // get payment list by invoice uid
    public List<Payment> findByInvoiceUid(String invoiceUid) {
        List<Payment> paymentList = new ArrayList<>();
        // Rows come back in ascending paidDate order; the cursor is closed after reading and an
        // empty result gives an empty list.
        Cursor c = db.query(false, "INVOICE_PAYMENT", columns, "invoiceUid=?",
                new String[]{String.valueOf(invoiceUid)}, null, null, "paidDate", null);
        if (c.moveToFirst()) {
            do {
                paymentList.add(fromCursor(c));
            }while (c.moveToNext());
        }
        c.close();
        return paymentList;
    }

    //get sum payment by invoice Id
    public double sumByInvoiceUid(String invoiceUid) {
        String query = "select sum(amount) from INVOICE_PAYMENT where invoiceUid = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(invoiceUid)});
        // paid starts at 0 and is replaced by the single sum column when the result has a row.
        double paid = 0;
        if (c.moveToFirst()) {
            paid = c.getDouble(0);
        }
        c.close();
        return paid;
    }
    // edit payment
    public void updatePayment(Payment payment) {
        // accountId and uid are not written, so the row keeps the account and uid it was inserted
        // with; it is found by the payment's uid.
        ContentValues cv = new ContentValues();
        cv.put("invoiceUid", payment.getInvoiceUid());
        cv.put("amount", payment.getAmount());
        cv.put("note", payment.getNote());
        cv.put("paidDate", payment.getPaidDate());
        cv.put("paymentMethodId", payment.getPaymentMethodId());
        cv.put("updateVersion", payment.getUpdateVersion());
        db.update("INVOICE_PAYMENT", cv, "uid=?", new String[]{String.valueOf(payment.getUid())});
    }

    public void updatePayments(List<Payment> paymentList) {
        for (Payment payment : paymentList) {
            updatePayment(payment);
        }
    }

    /**
     * Same as fromCursor.
     */
    public Payment toBean(Cursor c) {
        return fromCursor(c);
    }
}
