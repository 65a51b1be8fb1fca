/*
 * Keeps invoice-screen state and loads one stored invoice together with its saved snapshots.
 * loadInvoice hands a DaoManager.Work to execute that reads the INVOICE row by uid. The same work
 * then reads the INVOICE_TIME rows ordered by date1 into Time objects, the payments, and the
 * INVOICE_CLIENT row into a Client, and loads the company profile when one is referenced. The
 * result lands in the shared invoice field, which loadInvoice returns once execute returns. The
 * DAOs are taken from the data manager when the object is built.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.database.ClientDao;
import app.database.DaoManager;
import app.database.InvoiceDao2;
import app.database.PaymentDao;
import app.database.ProfileDao;
import app.database.TimeDao2;
import app.prefs.AppUtils;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvoiceManager extends BaseTask {
    /**
     * Written by the work inside loadInvoice and read back as that method's return value.
     */
    public Invoice invoice;
    public List<Invoice> invoiceList;
    public boolean detailsLoaded;
    public int position;
    public String uid;
    /**
     * Results the invoice screens keep here: the last invoice number, whether the PDF file name is
     * taken, and the number of stored invoices.
     */
    public String lastInvoiceNum;
    public boolean duplicatePdfFile;
    public int invoiceCount;

    /**
     * Obtained from dataManager in the constructor and used by the invoice tasks through this
     * manager.
     */
    public final InvoiceDao2 invoiceDao;
    public final ProfileDao profileDao;
    public final PaymentDao paymentDao;

    public InvoiceManager(Context context) {
        super(context);
        this.invoiceDao = dataManager.getInvoiceDao();
        this.profileDao = dataManager.getProfileDao();
        this.paymentDao = dataManager.getPaymentDao();
    }

    public Invoice loadInvoice(String invoiceUid) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                Cursor cursor = invoiceDao.db.query(false, "INVOICE", InvoiceDao2.COLUMNS, "uid=?",
                        new String[]{invoiceUid}, null, null, null, null);
                // Only the first matching row is read; with no row the field is set to null.
                invoice = cursor.moveToFirst() ? invoiceDao.fromCursor(cursor) : null;
                cursor.close();

                ArrayList<Time> times = new ArrayList<>();
                // The list is a copy, so removing tagUids does not alter TimeDao2.COLUMNS. The
                // getters below read by position 0 to 23, so they depend on the order of this
                // trimmed list.
                List<String> timeColumns = new ArrayList<>(Arrays.asList(TimeDao2.COLUMNS));
                timeColumns.remove("tagUids");
                Cursor timeCursor = invoiceDao.db.query(false, "INVOICE_TIME", timeColumns.toArray(new String[0]),
                        "invoiceUid=?", new String[]{invoiceUid}, null, null, "date1 asc", null);
                if (timeCursor.moveToFirst()) {
                    do {
                        Time time = new Time();
                        time.setClientUid(timeCursor.getString(0));
                        time.setClientName(timeCursor.getString(1));
                        time.setProjectUid(timeCursor.getString(2));
                        time.setProjectName(timeCursor.getString(3));
                        time.setAmountPerhour(timeCursor.getDouble(4));
                        time.setBonusRate(timeCursor.getDouble(5));
                        // start and end are stored as "date time"
                        String start = timeCursor.getString(6);
                        String end = timeCursor.getString(7);
                        // Each value is split at its first space: "A B" gives date "A" and, after
                        // trimming the leading space, time "B". A value with no space makes
                        // indexOf return -1, and substring then throws
                        // StringIndexOutOfBoundsException.
                        int startSpace = start.indexOf(" ");
                        String startDate = start.substring(0, startSpace);
                        String startTime = start.substring(startSpace).trim();
                        int endSpace = end.indexOf(" ");
                        String endDate = end.substring(0, endSpace);
                        String endTime = end.substring(endSpace).trim();
                        time.setDate1(startDate);
                        time.setTime1(startTime);
                        time.setDate2(endDate);
                        time.setTime2(endTime);
                        time.setBreaks(timeCursor.getInt(8));
                        time.setWorking(timeCursor.getInt(9));
                        time.setOverTime(timeCursor.getInt(10));
                        time.setNotes(timeCursor.getString(11));
                        time.setAmount(timeCursor.getDouble(12));
                        time.setExpenseAmount(timeCursor.getDouble(13));
                        time.setExpenseTaxAmount(timeCursor.getDouble(14));
                        time.setMileageAmount(timeCursor.getDouble(15));
                        time.setMileageTaxAmount(timeCursor.getDouble(16));
                        time.setMethodId(timeCursor.getInt(17));
                        time.setStatus(timeCursor.getInt(18));
                        // The flags are stored as integers and converted with
                        // AppUtils.intToBoolean.
                        time.setHasExpense(AppUtils.intToBoolean(timeCursor.getInt(19)));
                        time.setHasMileage(AppUtils.intToBoolean(timeCursor.getInt(20)));
                        time.setUpdateVersion(timeCursor.getLong(21));
                        time.setAccountId(timeCursor.getInt(22));
                        time.setUid(timeCursor.getString(23));
                        times.add(time);
                    } while (timeCursor.moveToNext());
                }
                timeCursor.close();
                invoice.setTimes(times);

                // Payments come from the payment DAO rather than from a cursor read here.
                invoice.setPayments(paymentDao.findByInvoiceUid(invoiceUid));

                // Built from a copy of ClientDao.COLUMNS, with invoiceUid appended and color
                // removed. The positional reads 0 to 12 below must match the order of the
                // resulting list.
                List<String> clientColumns = new ArrayList<>(Arrays.asList(ClientDao.COLUMNS));
                clientColumns.add("invoiceUid");
                clientColumns.remove("color");
                Cursor clientCursor = invoiceDao.db.query(false, "INVOICE_CLIENT", clientColumns.toArray(new String[0]),
                        "invoiceUid=?", new String[]{invoiceUid}, null, null, null, null);
                Client client;
                // Only the first snapshot row is used; when there is none, the invoice's client is
                // set to null.
                if (clientCursor.moveToFirst()) {
                    client = new Client();
                    client.setName(clientCursor.getString(0));
                    client.setAddress1(clientCursor.getString(1));
                    client.setAddress2(clientCursor.getString(2));
                    client.setAddress3(clientCursor.getString(3));
                    client.setPhone(clientCursor.getString(4));
                    client.setFax(clientCursor.getString(5));
                    client.setWeb(clientCursor.getString(6));
                    client.setReferenceNum(clientCursor.getString(7));
                    client.setEmail(clientCursor.getString(8));
                    client.setUpdateVersion(clientCursor.getLong(9));
                    client.setAccountId(clientCursor.getInt(10));
                    client.setUid(clientCursor.getString(11));
                    client.setInvoiceUid(clientCursor.getString(12));
                } else {
                    client = null;
                }
                clientCursor.close();
                invoice.setClient(client);

                // The company is looked up only when a profile uid is present; otherwise it is
                // left as fromCursor set it.
                if (!TextUtils.isEmpty(invoice.getProfileUid())) {
                    invoice.setCompany(profileDao.findByUid(invoice.getProfileUid()));
                }
            }
        });
        // Returns whatever the field holds after execute returns.
        return invoice;
    }

    /**
     * Same as loadInvoice.
     */
    public Invoice getInvoice(String invoiceUid) {
        return loadInvoice(invoiceUid);
    }
}
