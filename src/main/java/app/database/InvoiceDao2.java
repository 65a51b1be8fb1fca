/*
 * Writes, reads and removes an invoice and the rows that hang off it, all on the database given to
 * the constructor. saveClient and insertItems stamp each child bean with the invoice's
 * updateVersion and accountId, give it a fresh uid from generateUid, and insert it linked by
 * invoiceUid. fromCursor and its two aliases build an Invoice from a cursor row by column
 * position. delete and updateTimesStatus turn the invoice's timeUids text into bound arguments
 * through toUidArgs and placeholders before touching TIMES.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDao2 extends BaseDao {

    /**
     * Order matters: fromCursor reads column 0 as invoiceNum through column 44 as uid, so a query
     * feeding it must project exactly this list in this order, and adding or moving a name here
     * needs the same change in fromCursor.
     */
    public static final String[] columns = new String[]{"invoiceNum", "profileUid",
            "clientUid", "clientName", "totalMinute", "timeTotal", "expenseTotal",
            "expenseTaxTotal", "mileageTotal", "mileageTaxTotal", "subtotal", "taxWay", "taxNum",
            "taxName", "taxRate", "taxType", "taxAmt", "expenseTaxName", "expenseTaxRate",
            "expenseTaxType", "expenseTaxAmt", "mileageTaxName", "mileageTaxRate", "mileageTaxType",
            "mileageTaxAmt", "paid", "due", "discountRate", "discountAmt", "total", "createDate",
            "dueDate", "lbDueDate", "paymentTerms", "comments", "status", "activity", "pdfTitle",
            "pdfFile", "groupBy", "timeUids", "paymentDetail", "updateVersion", "accountId", "uid"};

    /**
     * COLUMNS is the same array object as columns, not a copy.
     */
    public static final String[] COLUMNS = columns;

    public InvoiceDao2(SQLiteDatabase db) {
        super(db);
    }

    // save client
    public void saveClient(Invoice invoice) {
        // The client bean is changed in place: it gets the invoice's updateVersion and accountId
        // here and a new uid below, so the caller sees these values after the call; getClient must
        // not return null.
        Client client = invoice.getClient();
        client.setUpdateVersion(invoice.getUpdateVersion());
        client.setAccountId(invoice.getAccountId());

        ContentValues cv = new ContentValues();
        cv.put("client", client.getName());
        cv.put("addr1", client.getAddress1());
        cv.put("addr2", client.getAddress2());
        cv.put("addr3", client.getAddress3());
        cv.put("phone", client.getPhone());
        cv.put("fax", client.getFax());
        cv.put("web", client.getWeb());
        cv.put("referenceNum", client.getReferenceNum());
        cv.put("email", client.getEmail());
        // The client row is tied to its invoice only through invoiceUid, which delete later
        // matches on.
        cv.put("invoiceUid", invoice.getUid());
        cv.put("updateVersion", Long.valueOf(client.getUpdateVersion()));
        cv.put("accountId", Long.valueOf(client.getAccountId()));
        // A new uid is generated on every call, replacing any uid the client bean already had, so
        // two saves of the same invoice give two different uids.
        client.setUid(generateUid());
        cv.put("uid", client.getUid());

        db.insert("INVOICE_CLIENT", null, cv);
    }

    // insert all invoice related items
    public void insertItems(Invoice invoice) {

        // Each of the three lists is walked with an enhanced for loop, so none may be null; an
        // empty list simply inserts no rows of that kind.
        List<Time> timeList = invoice.getTimes();
        for (Time time : timeList) {
            // As in saveClient, each time bean is stamped with the invoice's updateVersion and
            // accountId and given a fresh uid below, so the caller's beans change too.
            time.setUpdateVersion(invoice.getUpdateVersion());
            time.setAccountId(invoice.getAccountId());
            ContentValues cv = new ContentValues();

            // INVOICE_TIME keeps its own copy of the time entry, tied to the invoice by
            // invoiceUid, which updateTimesStatus and delete match on.
            cv.put("invoiceUid", invoice.getUid());
            cv.put("clientUid", time.getClientUid());
            cv.put("clientName", time.getClientName());
            cv.put("projectName", time.getProjectName());
            cv.put("projectUid", time.getProjectUid());
            cv.put("amountPerhour", time.getAmountPerhour());
            cv.put("bonusRate", time.getBonusRate());

            // Date and time are joined with one space into a single column, e.g. date D and time T
            // give "D T"; a null part becomes the text null, as Java string concatenation does.
            cv.put("date1", time.getDate1() + " " + time.getTime1());
            cv.put("date2", time.getDate2() + " " + time.getTime2());

            cv.put("breaks", time.getBreaks());
            cv.put("working", time.getWorking());
            cv.put("overTime", time.getOverTime());
            cv.put("notes", time.getNotes());
            cv.put("amount", time.getAmount());
            cv.put("expenseAmount", time.getExpenseAmount());
            cv.put("expenseTaxAmount", time.getExpenseTaxAmount());
            cv.put("mileageAmount", time.getMileageAmount());
            cv.put("mileageTaxAmount", time.getMileageTaxAmount());
            cv.put("methodId", time.getMethodId());
            cv.put("status", time.getStatus());
            cv.put("hasExpense", time.isHasExpense());
            cv.put("hasMileage", time.isHasMileage());
            cv.put("updateVersion", Long.valueOf(time.getUpdateVersion()));
            cv.put("accountId", Long.valueOf(time.getAccountId()));
            time.setUid(generateUid());
            cv.put("uid", time.getUid());
            db.insert("INVOICE_TIME", null, cv);
        }

        // insert expenses
        List<TimeExpense> expenseList = invoice.getExpenses();
        // Expense rows carry the fields of ExpenseDao.columns, with invoiceUid set to this invoice
        // and timeUid kept from the bean so the row still points at its time entry.
        for (TimeExpense expense : expenseList) {
            expense.setUpdateVersion(invoice.getUpdateVersion());
            expense.setAccountId(invoice.getAccountId());
            ContentValues cv = new ContentValues();
            cv.put("invoiceUid", invoice.getUid());
            cv.put("timeUid", expense.getTimeUid());
            cv.put("categoryName", expense.getCategoryName());
            cv.put("amount", expense.getAmount());
            cv.put("type", expense.getType());
            cv.put("amountType", expense.getAmountType());
            cv.put("percent", expense.getPercent());
            cv.put("expenseDate", expense.getExpenseDate());
            cv.put("expenseTime", expense.getExpenseTime());
            cv.put("notes", expense.getNotes());
            cv.put("taxable", expense.isTaxable());
            cv.put("updateVersion", Long.valueOf(expense.getUpdateVersion()));
            cv.put("accountId", Long.valueOf(expense.getAccountId()));
            expense.setUid(generateUid());
            cv.put("uid", expense.getUid());
            db.insert("INVOICE_EXPENSE", null, cv);
        }

        //insert mileage
        List<TimeMileage> mileageList = invoice.getMileages();
        // Mileage rows follow MileageDao.columns; the bean's getMileage value is stored under the
        // column name timeMileage.
        for (TimeMileage mileage : mileageList) {
            mileage.setUpdateVersion(invoice.getUpdateVersion());
            mileage.setAccountId(invoice.getAccountId());
            ContentValues cv = new ContentValues();
            cv.put("invoiceUid", invoice.getUid());
            cv.put("timeUid", mileage.getTimeUid());
            cv.put("mileageDate", mileage.getMileageDate());
            cv.put("mileageTime", mileage.getMileageTime());
            cv.put("startMileage", mileage.getStartMileage());
            cv.put("endMileage", mileage.getEndMileage());
            cv.put("timeMileage", mileage.getMileage());
            cv.put("rate", mileage.getRate());
            cv.put("amount", mileage.getAmount());
            cv.put("notes", mileage.getNotes());
            cv.put("taxable", mileage.isTaxable());
            cv.put("updateVersion", Long.valueOf(mileage.getUpdateVersion()));
            cv.put("accountId", Long.valueOf(mileage.getAccountId()));
            mileage.setUid(generateUid());
            cv.put("uid", mileage.getUid());
            db.insert("INVOICE_MILEAGE", null, cv);
        }
    }

    /**
     * Reads by position, not by name: i starts at -1 and each ++i moves to the next column, so the
     * getter order here must match the columns array one for one.
     */
    public final Invoice fromCursor(Cursor c) {
        Invoice invoice = new Invoice();
        int i = -1;
        invoice.setInvoiceNum(c.getString(++i));
        invoice.setProfileUid(c.getString(++i));
        invoice.setClientUid(c.getString(++i));
        invoice.setClientName(c.getString(++i));
        invoice.setTotalMinute(c.getInt(++i));
        invoice.setTimeTotal(c.getDouble(++i));
        invoice.setExpenseTotal(c.getDouble(++i));
        invoice.setExpenseTaxTotal(c.getDouble(++i));
        invoice.setMileageTotal(c.getDouble(++i));
        invoice.setMileageTaxTotal(c.getDouble(++i));
        invoice.setSubtotal(c.getDouble(++i));
        invoice.setTaxWay(c.getShort(++i));
        invoice.setTaxNum(c.getString(++i));
        invoice.setTaxName(c.getString(++i));
        invoice.setTaxRate(c.getDouble(++i));
        invoice.setTaxType(c.getShort(++i));
        invoice.setTaxAmt(c.getDouble(++i));
        invoice.setExpenseTaxName(c.getString(++i));
        invoice.setExpenseTaxRate(c.getDouble(++i));
        invoice.setExpenseTaxType(c.getShort(++i));
        invoice.setExpenseTaxAmt(c.getDouble(++i));
        invoice.setMileageTaxName(c.getString(++i));
        invoice.setMileageTaxRate(c.getDouble(++i));
        invoice.setMileageTaxType(c.getShort(++i));
        invoice.setMileageTaxAmt(c.getDouble(++i));
        invoice.setPaid(c.getDouble(++i));
        invoice.setDue(c.getDouble(++i));
        invoice.setDiscountRate(c.getDouble(++i));
        invoice.setDiscountAmt(c.getDouble(++i));
        invoice.setTotal(c.getDouble(++i));
        invoice.setCreateDate(c.getString(++i));
        invoice.setDueDate(c.getString(++i));
        invoice.setLbDueDate(c.getString(++i));
        invoice.setPaymentTerms(c.getShort(++i));
        invoice.setComments(c.getString(++i));
        invoice.setStatus(c.getShort(++i));
        invoice.setActivity(c.getShort(++i));
        invoice.setPdfTitle(c.getString(++i));
        invoice.setPdfFile(c.getString(++i));
        invoice.setGroupBy(c.getShort(++i));
        invoice.setTimeUids(c.getString(++i));
        // The loaded timeUids string is also kept in timeUidsOld, so the bean still holds the
        // stored list after timeUids is replaced.
        invoice.setTimeUidsOld(invoice.getTimeUids());
        invoice.setPaymentDetail(c.getString(++i));
        invoice.setUpdateVersion(c.getLong(++i));
        invoice.setAccountId(c.getInt(++i));
        invoice.setUid(c.getString(++i));
        return invoice;
    }

    // delete invoice by uid together with its related items
    public void delete(Invoice invoice) {
        //set status of time and update
        ContentValues cvTime = new ContentValues();
        // Time entries listed in timeUids are set back to status 0 in TIMES and stamped with the
        // invoice's updateVersion; they are updated, not deleted.
        cvTime.put("status", Short.valueOf((short) 0));
        cvTime.put("updateVersion", invoice.getUpdateVersion());
        // toUidArgs splits the stored text into separate arguments and placeholders makes one ?
        // per argument, e.g. two uids give uid in (?,?).
        String[] timeUidArgs = toUidArgs(invoice.getTimeUids());
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("uid in (");
        whereClause.append(placeholders(timeUidArgs.length));
        whereClause.append(")");
        db.update("TIMES", cvTime, whereClause.toString(), timeUidArgs);

        // String.valueOf turns a null uid into the text null rather than throwing, so the where
        // clauses below then match that text.
        String[] uidArgs = new String[]{String.valueOf(invoice.getUid())};

        // update invoice
        ContentValues cvInvoice = new ContentValues();
        // For each table the rows are first stamped with the invoice's updateVersion and then
        // deleted with the same where clause, in the order INVOICE, INVOICE_TIME, INVOICE_EXPENSE,
        // INVOICE_MILEAGE, INVOICE_CLIENT, INVOICE_PAYMENT; the child tables are matched on
        // invoiceUid, the column that insertItems, saveClient and PaymentDao.savePayments fill.
        cvInvoice.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE", cvInvoice, "uid=?", uidArgs);
        // delete invoice
        db.delete("INVOICE", "uid=?", uidArgs);

        //update invoice time
        ContentValues cvInvoiceTime = new ContentValues();
        cvInvoiceTime.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE_TIME", cvInvoiceTime, "invoiceUid=?", uidArgs);
        // delete invoice time
        db.delete("INVOICE_TIME", "invoiceUid=?", uidArgs);

        //update invoice expense
        ContentValues cvInvoiceExpense = new ContentValues();
        cvInvoiceExpense.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE_EXPENSE", cvInvoiceExpense, "invoiceUid=?", uidArgs);
        // delete invoice expense
        db.delete("INVOICE_EXPENSE", "invoiceUid=?", uidArgs);

        //update invoice mileage
        ContentValues cvInvoiceMileage = new ContentValues();
        cvInvoiceMileage.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE_MILEAGE", cvInvoiceMileage, "invoiceUid=?", uidArgs);
        // delete invoice mileage
        db.delete("INVOICE_MILEAGE", "invoiceUid=?", uidArgs);

        //update invoice client
        ContentValues cvInvoiceClient = new ContentValues();
        cvInvoiceClient.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE_CLIENT", cvInvoiceClient, "invoiceUid=?", uidArgs);
        // delete invoice client
        db.delete("INVOICE_CLIENT", "invoiceUid=?", uidArgs);

        //update invoice payment
        ContentValues cvInvoicePayment = new ContentValues();
        cvInvoicePayment.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE_PAYMENT", cvInvoicePayment, "invoiceUid=?", uidArgs);

        // delete invoice payment
        db.delete("INVOICE_PAYMENT", "invoiceUid=?", uidArgs);

    }

    // update paid and due amounts and status
    public void updatePayment(Invoice invoice) {
        // Writes only paid, due, status and updateVersion; no amount is computed here, the values
        // are taken as set on the bean, and the row is found by the invoice uid.
        ContentValues cv = new ContentValues();
        cv.put("paid", invoice.getPaid());
        cv.put("due", invoice.getDue());
        cv.put("status", invoice.getStatus());
        cv.put("updateVersion", invoice.getUpdateVersion());
        db.update("INVOICE", cv, "uid=?", new String[]{String.valueOf(invoice.getUid())});
    }

    // update time's status that linked to invoice
    public void updateTimesStatus(Invoice invoice) {
        ContentValues cv = new ContentValues();
        // Invoice status 1 maps to time status 3 and any other invoice status to 2, e.g. invoice
        // status 0 or 2 both give 2.
        if (invoice.getStatus() == 1) {
            cv.put("status", Short.valueOf((short) 3));
        } else {
            cv.put("status", Short.valueOf((short) 2));
        }
        cv.put("updateVersion", invoice.getUpdateVersion());
        // The uid list is parsed as in delete; a null or blank timeUids yields no arguments.
        String[] timeUidArgs = toUidArgs(invoice.getTimeUids());
        String whereClause = "uid in (" + placeholders(timeUidArgs.length) + ")";
        // The same values are applied to TIMES by uid list and to INVOICE_TIME by invoice uid.
        db.update("TIMES", cv, whereClause, timeUidArgs);
        // INVOICE_TIME rows are matched by invoiceUid rather than by the uid list, so the copies
        // made by insertItems change even if timeUids has been edited since.
        db.update("INVOICE_TIME", cv, "invoiceUid=?", new String[]{String.valueOf(invoice.getUid())});
    }

    // split a comma separated uid list into single uid values
    private static String[] toUidArgs(String uids) {
        // Example: the text 'a', 'b''c',,d gives a, b'c and d: each comma-separated part is
        // trimmed, an outer pair of single quotes is removed with doubled quotes turned back into
        // one, and empty parts are dropped; null input gives an empty array.
        List<String> args = new ArrayList<>();
        if (uids != null) {
            for (String part : uids.split(",")) {
                String uid = part.trim();
                // The length check keeps a lone quote from counting as both opening and closing
                // quote, which would make substring run with its end before its start and throw.
                if (uid.length() >= 2 && uid.startsWith("'") && uid.endsWith("'")) {
                    uid = uid.substring(1, uid.length() - 1).replace("''", "'");
                }
                // Blank parts, such as the one between two adjacent commas or a quoted empty
                // value, are skipped rather than bound as an empty uid.
                if (!uid.isEmpty()) {
                    args.add(uid);
                }
            }
        }
        return args.toArray(new String[0]);
    }

    /**
     * Builds count comma-separated question marks for an SQL in list, e.g. 3 gives ?,?,? and 0
     * gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The comma goes before every mark except the first, so none trails.
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Same as fromCursor.
     */
    public Invoice toBean(Cursor c) {
        return fromCursor(c);
    }

    /**
     * Another name for fromCursor, with the same column-order rule.
     */
    public Invoice cursorToInvoice(Cursor c) {
        return fromCursor(c);
    }

    /**
     * The payments of an invoice, read from INVOICE_PAYMENT.
     */
    public List<Payment> fetchByInvoice(String invoiceUid) {
        // A PaymentDao is opened on the same database for each call; the list comes back ordered
        // by paidDate and is empty when the invoice has no payments.
        return new PaymentDao(db).findByInvoiceUid(invoiceUid);
    }
}
