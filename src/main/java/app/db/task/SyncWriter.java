/*
 * Applies one table's sync results to the local database and reads back a table's uid-to-version
 * pairs. The constructor takes every table handler from a private DaoManager, creating several on
 * the manager first when its slot is empty, and builds a PreferenceRepository from the Context.
 * queryUidVersions reads uid and updateVersion pairs through the table-version handler's db,
 * optionally limited to a list of uids. applySync picks a branch by table name: some tables are
 * written through a DAO method, others through ContentValues built here. After that branch
 * finishes, it flags and deletes each uid in the removal list, so adds and updates run before
 * deletions.
 */
package app.db.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMasterSync;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.InvoiceClient;
import com.dormevo.timesheet.bean.InvoiceExpense;
import com.dormevo.timesheet.bean.InvoiceMileage;
import com.dormevo.timesheet.bean.InvoiceTime;
import com.dormevo.timesheet.bean.Payment;
import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import app.database.ClientDao;
import app.database.ClientDao2;
import app.database.DaoManager;
import app.database.ExpenseCategoryDao;
import app.database.ExpenseDao;
import app.database.HolidayDetailDao;
import app.database.HolidayMasterDao;
import app.database.InvoiceDao;
import app.database.InvoiceDao2;
import app.database.MileageDao;
import app.database.PaymentDao;
import app.database.PhotoDao;
import app.database.PreferenceDao;
import app.database.ProfileDao;
import app.database.ProjectDao;
import app.database.TableVersionDao;
import app.database.TagDao;
import app.database.TimeDao;
import app.database.TimeDao2;
import app.database.TimeExpenseDao;
import app.database.TimeMileageDao;
import app.prefs.PreferenceRepository;
import app.util.InputValidator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every handler below comes from the one DaoManager created in the provider field, so all reads
 * and writes in this class use the database that manager's getDatabase returns. The only non-final
 * state is the two version maps, which callers set and read.
 */
public class SyncWriter {

    /**
     * Each SyncWriter creates its own DaoManager. The constructor fills that manager's empty
     * handler slots, so the manager and this writer hold the same handler objects afterwards.
     */
    public final DaoManager provider = new DaoManager();
    /**
     * Its db handle serves queryUidVersions and the flag-and-delete step of applySync for every
     * table name, not only the table this handler is named for.
     */
    public final TableVersionDao tableVersionDao;
    /**
     * Set from the manager's clientDao2 slot, and the same object as deleteVersionDao. No method
     * in this class calls it directly.
     */
    public final ClientDao2 preferenceDao;
    public final ProfileDao profileDao;
    public final ClientDao clientDao;
    public final TagDao tagDao;
    public final TimeExpenseDao timeExpenseDao;
    public final ExpenseCategoryDao categoryDao;
    /**
     * Its db handle takes the inserts and updates for INVOICE, and its generateUid supplies a uid
     * for an added invoice whose uid is empty. invoiceDao is the same object.
     */
    public final InvoiceDao2 invoiceSyncDao;
    /**
     * This TimeDao writes INVOICE_TIME rows through its db handle. TIMES rows go through the
     * separate TimeDao2 held in timesDao.
     */
    public final TimeDao invoiceTimeDao;
    /**
     * Its db handle takes the inserts and updates for INVOICE_EXPENSE.
     */
    public final ExpenseDao invoiceExpenseDao;
    /**
     * Its db handle takes the inserts and updates for INVOICE_MILEAGE.
     */
    public final MileageDao invoiceMileageDao;
    /**
     * Its db handle takes the inserts and updates for INVOICE_CLIENT.
     */
    public final InvoiceDao invoiceClientDao;
    public final PaymentDao paymentDao;
    /**
     * Adds TIME_MILEAGE rows through insertMileage. Updates for that table are written through its
     * db handle with ContentValues built in applySync.
     */
    public final TimeMileageDao timeMileageDao;
    public final ProjectDao projectDao;
    /**
     * Handles TIMES adds and updates one record at a time. timeDao points to the same object.
     */
    public final TimeDao2 timesDao;
    public final HolidayMasterDao holidayMasterDao;
    public final HolidayDetailDao holidayDetailDao;
    public final PhotoDao photoDao;
    /**
     * Receives PREFERENCE adds and updates before the same records are handed to preferenceCache.
     */
    public final PreferenceDao preferenceStore;
    /**
     * Built from the Context passed to the constructor. applySync sends it each PREFERENCE add or
     * update list after the database write, so the stored preferences and this repository get the
     * same records.
     */
    public final PreferenceRepository preferenceCache;
    public Map<String, Long> uidVersions;
    /**
     * The table versions sent to the server in the current sync pass, set by the sync adapter.
     */
    public Map<String, Long> tableVersionMap;
    /**
     * Other names callers use: the manager, the TIMES and INVOICE DAOs, the expense category DAO and
     * the DAO used for TABLE_DELETE_VERSION.
     */
    public final DaoManager daoManager, dataManager, dbHelper;
    public final TimeDao2 timeDao;
    public final InvoiceDao2 invoiceDao;
    public final ExpenseCategoryDao expenseCategoryDao;
    public final ClientDao2 deleteVersionDao;

    /**
     * The Context is used only to build preferenceCache. Every other field comes from the
     * provider, either through a getter or by filling an empty slot first.
     */
    public SyncWriter(Context context) {
        // Pattern used for several handlers: if the manager's slot is null, a handler is created
        // on the manager's database and stored back on the manager, and the field then reads the
        // slot. A handler that is already present is reused, not replaced.
        if (provider.tableVersionDao == null) {
            provider.tableVersionDao = new TableVersionDao(provider.getDatabase());
        }
        tableVersionDao = provider.tableVersionDao;
        if (provider.clientDao2 == null) {
            provider.clientDao2 = new ClientDao2(provider.getDatabase());
        }
        preferenceDao = provider.clientDao2;
        // These handlers come from DaoManager getters instead of slot checks. How the getters
        // build or cache them is up to DaoManager.
        profileDao = provider.getProfileDao();
        clientDao = provider.getClientDao();
        if (provider.tagDao == null) {
            provider.tagDao = new TagDao(provider.getDatabase());
        }
        tagDao = provider.tagDao;
        timeExpenseDao = provider.getTimeExpenseDao();
        if (provider.expenseCategoryDao == null) {
            provider.expenseCategoryDao = new ExpenseCategoryDao(provider.getDatabase());
        }
        categoryDao = provider.expenseCategoryDao;
        invoiceSyncDao = provider.getInvoiceDao();
        if (provider.timeDao == null) {
            provider.timeDao = new TimeDao(provider.getDatabase());
        }
        invoiceTimeDao = provider.timeDao;
        if (provider.expenseDao == null) {
            provider.expenseDao = new ExpenseDao(provider.getDatabase());
        }
        invoiceExpenseDao = provider.expenseDao;
        if (provider.mileageDao == null) {
            provider.mileageDao = new MileageDao(provider.getDatabase());
        }
        invoiceMileageDao = provider.mileageDao;
        if (provider.invoiceDao == null) {
            provider.invoiceDao = new InvoiceDao(provider.getDatabase());
        }
        invoiceClientDao = provider.invoiceDao;
        paymentDao = provider.getPaymentDao();
        timeMileageDao = provider.getTimeMileageDao();
        projectDao = provider.getProjectDao();
        timesDao = provider.getTimeDao();
        holidayMasterDao = provider.getHolidayMasterDao();
        holidayDetailDao = provider.getHolidayDetailDao();
        photoDao = provider.getPhotoDao();
        if (provider.preferenceDao == null) {
            provider.preferenceDao = new PreferenceDao(provider.getDatabase());
        }
        preferenceStore = provider.preferenceDao;
        // The three manager aliases and the four handler aliases below are assigned only after the
        // handlers they copy exist, so each alias holds the same object as the field it mirrors.
        daoManager = dataManager = dbHelper = provider;
        timeDao = timesDao;
        invoiceDao = invoiceSyncDao;
        expenseCategoryDao = categoryDao;
        deleteVersionDao = preferenceDao;
        // Created last. It touches only the Context and none of the handlers above.
        preferenceCache = new PreferenceRepository(context);
    }

    /**
     * Returns uid to updateVersion for the given uids of a table, or for all its rows when no uid is given.
     */
    public Map<String, Long> queryUidVersions(String table, List<String> uids) {
        // Builds a comma-joined list of quoted uid literals for an IN clause. The uids list must
        // not be null, because the for-each loop below reads it directly.
        String whereIn = "";
        for (String uid : uids) {
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
            // For example, uid o'k becomes 'o''k'. A null element passes through String.valueOf as
            // the text null and is quoted like any other value.
            whereIn = whereIn + "," + DatabaseUtils.sqlEscapeString(String.valueOf(uid));
        }
        // Each pass of the loop prepends a comma, so the result always starts with one. For
        // example, uids a and b give ,'a','b', and dropping the first character leaves 'a','b'.
        if (!"".equals(whereIn) && whereIn.charAt(0) == ',') {
            whereIn = whereIn.substring(1);
        }
        // An empty uid list leaves whereIn empty, so the selection is null and carries no uid
        // filter. Otherwise the three pieces are handed to InputValidator.concat to form the uid
        // IN condition.
        String selection = !TextUtils.isEmpty(whereIn) ? InputValidator.concat("uid in (", whereIn, ")") : null;
        // LinkedHashMap keeps the pairs in the order the cursor returns them. If two rows share a
        // uid, the later row's version replaces the earlier one.
        Map<String, Long> map = new LinkedHashMap<>();
        // Only uid and updateVersion are requested, in that order, so the loop below reads uid at
        // index 0 and the version at index 1. The query is not distinct and has no grouping,
        // ordering or limit.
        Cursor cursor = tableVersionDao.db.query(false, table, new String[]{"uid", "updateVersion"}, selection, null, null, null, null, null);
        // moveToFirst returns false when no row matches, and the method then returns an empty map.
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(0), cursor.getLong(1));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the map is returned. The map holds copied strings and longs,
        // so it stays usable after the cursor closes.
        cursor.close();
        return map;
    }

    /**
     * Inserts the added records and updates the changed ones of a table, then flags and deletes
     * the rows with the given uids.
     */
    public final void applySync(String table, final List adds, final List updates, List<String> uids) {
        // The table name picks one branch. A name with no case falls to the default and writes
        // nothing, but its uids still reach the delete loop after the switch. A null table name
        // makes the string switch throw a NullPointerException.
        switch (table) {
            case "PROFILE":
                // Every branch follows the same rule: a null or empty adds list or updates list is
                // skipped, and a non-empty one is written in full. Adds are written before
                // updates.
                if (adds != null && !adds.isEmpty()) {
                    // The raw lists are cast to the element type the branch expects. An element of
                    // another type throws ClassCastException when the loop reads it, and the
                    // records before it have already been written by then.
                    for (Profile profile : (List<Profile>) adds) {
                        profileDao.addProfile(profile);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    // Profile updates are handed over as a whole list, while profile adds go in
                    // one call per record.
                    profileDao.updateAll(updates);
                }
                break;
            case "INVOICE_PAYMENT":
                if (adds != null && !adds.isEmpty()) {
                    for (Payment payment : (List<Payment>) adds) {
                        paymentDao.insertPayment(payment);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    paymentDao.updatePayments(updates);
                }
                break;
            case "INVOICE":
                // Each invoice column is copied from the bean into ContentValues by hand. A column
                // added to the INVOICE table must be added here and in the update loop below, or
                // it will not sync.
                if (adds != null && !adds.isEmpty()) {
                    for (Invoice invoice : (List<Invoice>) adds) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceNum", invoice.getInvoiceNum());
                        values.put("profileUid", invoice.getProfileUid());
                        values.put("clientUid", invoice.getClientUid());
                        values.put("clientName", invoice.getClientName());
                        values.put("subtotal", invoice.getSubtotal());
                        values.put("taxWay", invoice.getTaxWay());
                        values.put("taxNum", invoice.getTaxNum());
                        values.put("taxAmt", invoice.getTaxAmt());
                        values.put("taxName", invoice.getTaxName());
                        values.put("taxRate", invoice.getTaxRate());
                        values.put("taxType", invoice.getTaxType());
                        values.put("expenseTaxAmt", invoice.getExpenseTaxAmt());
                        values.put("expenseTaxName", invoice.getExpenseTaxName());
                        values.put("expenseTaxRate", invoice.getExpenseTaxRate());
                        values.put("expenseTaxType", invoice.getExpenseTaxType());
                        values.put("mileageTaxAmt", invoice.getMileageTaxAmt());
                        values.put("mileageTaxName", invoice.getMileageTaxName());
                        values.put("mileageTaxRate", invoice.getMileageTaxRate());
                        values.put("mileageTaxType", invoice.getMileageTaxType());
                        values.put("discountRate", invoice.getDiscountRate());
                        values.put("discountAmt", invoice.getDiscountAmt());
                        values.put("totalMinute", invoice.getTotalMinute());
                        values.put("timeTotal", invoice.getTimeTotal());
                        values.put("expenseTotal", invoice.getExpenseTotal());
                        values.put("expenseTaxTotal", invoice.getExpenseTaxTotal());
                        values.put("mileageTotal", invoice.getMileageTotal());
                        values.put("mileageTaxTotal", invoice.getMileageTaxTotal());
                        values.put("paid", invoice.getPaid());
                        values.put("due", invoice.getDue());
                        values.put("total", invoice.getTotal());
                        values.put("createDate", invoice.getCreateDate());
                        values.put("dueDate", invoice.getDueDate());
                        values.put("lbDueDate", invoice.getLbDueDate());
                        values.put("comments", invoice.getComments());
                        values.put("paymentDetail", invoice.getPaymentDetail());
                        values.put("status", invoice.getStatus());
                        values.put("activity", invoice.getActivity());
                        values.put("pdfTitle", invoice.getPdfTitle());
                        values.put("pdfFile", invoice.getPdfFile());
                        values.put("timeUids", invoice.getTimeUids());
                        values.put("paymentTerms", invoice.getPaymentTerms());
                        values.put("groupBy", invoice.getGroupBy());
                        values.put("updateVersion", invoice.getUpdateVersion());
                        // accountId and uid are written only on insert. The update loop below
                        // leaves both unchanged on an existing row.
                        values.put("accountId", invoice.getAccountId());
                        values.put("uid", invoice.getUid());
                        // An added invoice with a null or empty uid gets one from
                        // invoiceSyncDao.generateUid. The new uid is also set on the caller's
                        // Invoice object, so the caller can see it after the call.
                        if (TextUtils.isEmpty(invoice.getUid())) {
                            invoice.setUid(invoiceSyncDao.generateUid());
                            // ContentValues.put replaces the blank uid stored earlier under the
                            // same key.
                            values.put("uid", invoice.getUid());
                        }
                        // INVOICE is the only table in this method that fills in a missing uid
                        // before insert. Every other ContentValues insert writes the uid exactly
                        // as it arrives.
                        invoiceSyncDao.db.insert("INVOICE", null, values);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    // Updates match rows by uid only. A uid with no local row updates nothing, and
                    // a null uid is sent as the text null.
                    for (Invoice invoice : (List<Invoice>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceNum", invoice.getInvoiceNum());
                        values.put("profileUid", invoice.getProfileUid());
                        values.put("clientUid", invoice.getClientUid());
                        values.put("clientName", invoice.getClientName());
                        values.put("subtotal", invoice.getSubtotal());
                        values.put("taxWay", invoice.getTaxWay());
                        values.put("taxNum", invoice.getTaxNum());
                        values.put("taxAmt", invoice.getTaxAmt());
                        values.put("taxName", invoice.getTaxName());
                        values.put("taxRate", invoice.getTaxRate());
                        values.put("taxType", invoice.getTaxType());
                        values.put("expenseTaxAmt", invoice.getExpenseTaxAmt());
                        values.put("expenseTaxName", invoice.getExpenseTaxName());
                        values.put("expenseTaxRate", invoice.getExpenseTaxRate());
                        values.put("expenseTaxType", invoice.getExpenseTaxType());
                        values.put("mileageTaxAmt", invoice.getMileageTaxAmt());
                        values.put("mileageTaxName", invoice.getMileageTaxName());
                        values.put("mileageTaxRate", invoice.getMileageTaxRate());
                        values.put("mileageTaxType", invoice.getMileageTaxType());
                        values.put("discountRate", invoice.getDiscountRate());
                        values.put("discountAmt", invoice.getDiscountAmt());
                        values.put("totalMinute", invoice.getTotalMinute());
                        values.put("timeTotal", invoice.getTimeTotal());
                        values.put("expenseTotal", invoice.getExpenseTotal());
                        values.put("expenseTaxTotal", invoice.getExpenseTaxTotal());
                        values.put("mileageTotal", invoice.getMileageTotal());
                        values.put("mileageTaxTotal", invoice.getMileageTaxTotal());
                        values.put("paid", invoice.getPaid());
                        values.put("due", invoice.getDue());
                        values.put("total", invoice.getTotal());
                        values.put("createDate", invoice.getCreateDate());
                        values.put("dueDate", invoice.getDueDate());
                        values.put("lbDueDate", invoice.getLbDueDate());
                        values.put("comments", invoice.getComments());
                        values.put("paymentDetail", invoice.getPaymentDetail());
                        values.put("status", invoice.getStatus());
                        values.put("activity", invoice.getActivity());
                        values.put("pdfTitle", invoice.getPdfTitle());
                        values.put("pdfFile", invoice.getPdfFile());
                        values.put("timeUids", invoice.getTimeUids());
                        values.put("paymentTerms", invoice.getPaymentTerms());
                        values.put("groupBy", invoice.getGroupBy());
                        values.put("updateVersion", invoice.getUpdateVersion());
                        // The update covers the same columns as the insert except accountId and
                        // uid, so those two keep their local values.
                        invoiceSyncDao.db.update("INVOICE", values, "uid=?",
                                new String[]{String.valueOf(invoice.getUid())});
                    }
                }
                break;
            case "INVOICE_CLIENT":
                if (adds != null && !adds.isEmpty()) {
                    // The bean's name is stored in the client column and address1 through address3
                    // in addr1 through addr3. Every other field keeps its own name.
                    for (InvoiceClient client : (List<InvoiceClient>) adds) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", client.getInvoiceUid());
                        values.put("client", client.getName());
                        values.put("addr1", client.getAddress1());
                        values.put("addr2", client.getAddress2());
                        values.put("addr3", client.getAddress3());
                        values.put("phone", client.getPhone());
                        values.put("fax", client.getFax());
                        values.put("web", client.getWeb());
                        values.put("referenceNum", client.getReferenceNum());
                        values.put("email", client.getEmail());
                        values.put("updateVersion", client.getUpdateVersion());
                        values.put("accountId", client.getAccountId());
                        values.put("uid", client.getUid());
                        // Unlike INVOICE, this branch inserts the uid as it arrives, with no
                        // generation when it is blank.
                        invoiceClientDao.db.insert("INVOICE_CLIENT", null, values);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    for (InvoiceClient client : (List<InvoiceClient>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", client.getInvoiceUid());
                        values.put("client", client.getName());
                        values.put("addr1", client.getAddress1());
                        values.put("addr2", client.getAddress2());
                        values.put("addr3", client.getAddress3());
                        values.put("phone", client.getPhone());
                        values.put("fax", client.getFax());
                        values.put("web", client.getWeb());
                        values.put("referenceNum", client.getReferenceNum());
                        values.put("email", client.getEmail());
                        values.put("updateVersion", client.getUpdateVersion());
                        // Matches on uid and leaves accountId and uid untouched, the same rule as
                        // the other ContentValues update loops.
                        invoiceClientDao.db.update("INVOICE_CLIENT", values, "uid=?",
                                new String[]{String.valueOf(client.getUid())});
                    }
                }
                break;
            case "INVOICE_TIME":
                if (adds != null && !adds.isEmpty()) {
                    for (InvoiceTime time : (List<InvoiceTime>) adds) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", time.getInvoiceUid());
                        values.put("clientUid", time.getClientUid());
                        values.put("clientName", time.getClientName());
                        values.put("projectName", time.getProjectName());
                        values.put("projectUid", time.getProjectUid());
                        values.put("amountPerhour", time.getAmountPerhour());
                        values.put("bonusRate", time.getBonusRate());
                        // Each date column stores the date and time joined by one space. For
                        // example, date D and time T give D T. Java string concatenation writes
                        // the word null for a missing part, as in D null.
                        values.put("date1", time.getDate1() + " " + time.getTime1());
                        values.put("date2", time.getDate2() + " " + time.getTime2());
                        values.put("breaks", time.getBreaks());
                        values.put("working", time.getWorking());
                        values.put("overTime", time.getOverTime());
                        values.put("notes", time.getNotes());
                        values.put("amount", time.getAmount());
                        values.put("expenseAmount", time.getExpenseAmount());
                        values.put("expenseTaxAmount", time.getExpenseTaxAmount());
                        values.put("mileageAmount", time.getMileageAmount());
                        values.put("mileageTaxAmount", time.getMileageTaxAmount());
                        values.put("methodId", time.getMethodId());
                        values.put("status", time.getStatus());
                        // The two flags are stored as Boolean values in ContentValues.
                        values.put("hasExpense", time.isHasExpense());
                        values.put("hasMileage", time.isHasMileage());
                        values.put("updateVersion", time.getUpdateVersion());
                        values.put("accountId", time.getAccountId());
                        values.put("uid", time.getUid());
                        // The insert uses invoiceTimeDao's db handle, which is separate from the
                        // TimeDao2 that handles the TIMES table.
                        invoiceTimeDao.db.insert("INVOICE_TIME", null, values);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    for (InvoiceTime time : (List<InvoiceTime>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", time.getInvoiceUid());
                        values.put("clientUid", time.getClientUid());
                        values.put("clientName", time.getClientName());
                        values.put("projectName", time.getProjectName());
                        values.put("projectUid", time.getProjectUid());
                        values.put("amountPerhour", time.getAmountPerhour());
                        values.put("bonusRate", time.getBonusRate());
                        // Updates rebuild both combined date-time values the same way as inserts,
                        // so a row keeps one format whichever path wrote it.
                        values.put("date1", time.getDate1() + " " + time.getTime1());
                        values.put("date2", time.getDate2() + " " + time.getTime2());
                        values.put("breaks", time.getBreaks());
                        values.put("working", time.getWorking());
                        values.put("overTime", time.getOverTime());
                        values.put("notes", time.getNotes());
                        values.put("amount", time.getAmount());
                        values.put("expenseAmount", time.getExpenseAmount());
                        values.put("expenseTaxAmount", time.getExpenseTaxAmount());
                        values.put("mileageAmount", time.getMileageAmount());
                        values.put("mileageTaxAmount", time.getMileageTaxAmount());
                        values.put("methodId", time.getMethodId());
                        values.put("status", time.getStatus());
                        values.put("hasExpense", time.isHasExpense());
                        values.put("hasMileage", time.isHasMileage());
                        values.put("updateVersion", time.getUpdateVersion());
                        invoiceTimeDao.db.update("INVOICE_TIME", values, "uid=?",
                                new String[]{String.valueOf(time.getUid())});
                    }
                }
                break;
            case "INVOICE_EXPENSE":
                if (adds != null && !adds.isEmpty()) {
                    for (InvoiceExpense expense : (List<InvoiceExpense>) adds) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", expense.getInvoiceUid());
                        values.put("timeUid", expense.getTimeUid());
                        values.put("categoryName", expense.getCategoryName());
                        values.put("amount", expense.getAmount());
                        values.put("type", expense.getType());
                        values.put("amountType", expense.getAmountType());
                        values.put("percent", expense.getPercent());
                        values.put("expenseDate", expense.getExpenseDate());
                        values.put("expenseTime", expense.getExpenseTime());
                        values.put("notes", expense.getNotes());
                        // taxable is stored as a Boolean, and the update loop writes it the same
                        // way.
                        values.put("taxable", expense.isTaxable());
                        values.put("updateVersion", expense.getUpdateVersion());
                        values.put("accountId", expense.getAccountId());
                        values.put("uid", expense.getUid());
                        invoiceExpenseDao.db.insert("INVOICE_EXPENSE", null, values);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    for (InvoiceExpense expense : (List<InvoiceExpense>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", expense.getInvoiceUid());
                        values.put("timeUid", expense.getTimeUid());
                        values.put("categoryName", expense.getCategoryName());
                        values.put("amount", expense.getAmount());
                        values.put("type", expense.getType());
                        values.put("amountType", expense.getAmountType());
                        values.put("percent", expense.getPercent());
                        values.put("expenseDate", expense.getExpenseDate());
                        values.put("expenseTime", expense.getExpenseTime());
                        values.put("notes", expense.getNotes());
                        values.put("taxable", expense.isTaxable());
                        values.put("updateVersion", expense.getUpdateVersion());
                        invoiceExpenseDao.db.update("INVOICE_EXPENSE", values, "uid=?",
                                new String[]{String.valueOf(expense.getUid())});
                    }
                }
                break;
            case "INVOICE_MILEAGE":
                if (adds != null && !adds.isEmpty()) {
                    for (InvoiceMileage mileage : (List<InvoiceMileage>) adds) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", mileage.getInvoiceUid());
                        values.put("timeUid", mileage.getTimeUid());
                        values.put("mileageDate", mileage.getMileageDate());
                        values.put("mileageTime", mileage.getMileageTime());
                        values.put("startMileage", mileage.getStartMileage());
                        values.put("endMileage", mileage.getEndMileage());
                        // The bean's getMileage value goes into the timeMileage column. The
                        // TIME_MILEAGE update below uses the same mapping.
                        values.put("timeMileage", mileage.getMileage());
                        values.put("rate", mileage.getRate());
                        values.put("amount", mileage.getAmount());
                        values.put("notes", mileage.getNotes());
                        values.put("taxable", mileage.isTaxable());
                        values.put("updateVersion", mileage.getUpdateVersion());
                        values.put("accountId", mileage.getAccountId());
                        values.put("uid", mileage.getUid());
                        invoiceMileageDao.db.insert("INVOICE_MILEAGE", null, values);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    for (InvoiceMileage mileage : (List<InvoiceMileage>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("invoiceUid", mileage.getInvoiceUid());
                        values.put("timeUid", mileage.getTimeUid());
                        values.put("mileageDate", mileage.getMileageDate());
                        values.put("mileageTime", mileage.getMileageTime());
                        values.put("startMileage", mileage.getStartMileage());
                        values.put("endMileage", mileage.getEndMileage());
                        values.put("timeMileage", mileage.getMileage());
                        values.put("rate", mileage.getRate());
                        values.put("amount", mileage.getAmount());
                        values.put("notes", mileage.getNotes());
                        values.put("taxable", mileage.isTaxable());
                        values.put("updateVersion", mileage.getUpdateVersion());
                        invoiceMileageDao.db.update("INVOICE_MILEAGE", values, "uid=?",
                                new String[]{String.valueOf(mileage.getUid())});
                    }
                }
                break;
            // PROJECT, TIME_EXPENSE, CLIENT, TAG, the two HOLIDAY tables, PHOTO and
            // EXPENSE_CATEGORY all follow the same pattern. Adds go through the DAO one record at
            // a time, and updates are passed as one list to the DAO's bulk method.
            case "PROJECT":
                if (adds != null && !adds.isEmpty()) {
                    for (Project project : (List<Project>) adds) {
                        projectDao.addProject(project);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    projectDao.updateAll(updates);
                }
                break;
            case "TIME_EXPENSE":
                if (adds != null && !adds.isEmpty()) {
                    for (TimeExpense expense : (List<TimeExpense>) adds) {
                        timeExpenseDao.insertExpense(expense);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    timeExpenseDao.updateExpenses(updates);
                }
                break;
            case "CLIENT":
                if (adds != null && !adds.isEmpty()) {
                    for (Client client : (List<Client>) adds) {
                        clientDao.insert(client);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    clientDao.updateAll(updates);
                }
                break;
            case "TAG":
                if (adds != null && !adds.isEmpty()) {
                    for (Tag tag : (List<Tag>) adds) {
                        tagDao.addTag(tag);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    tagDao.updateAll(updates);
                }
                break;
            case "TIME_MILEAGE":
                // Adds go through the DAO's insertMileage, but updates are built here as
                // ContentValues. A column change therefore has to be made in both places.
                if (adds != null && !adds.isEmpty()) {
                    for (TimeMileage mileage : (List<TimeMileage>) adds) {
                        timeMileageDao.insertMileage(mileage);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    // Matched by uid. accountId and uid are not in the update values, so they keep
                    // their local values.
                    for (TimeMileage mileage : (List<TimeMileage>) updates) {
                        ContentValues values = new ContentValues();
                        values.put("timeUid", mileage.getTimeUid());
                        values.put("mileageDate", mileage.getMileageDate());
                        values.put("mileageTime", mileage.getMileageTime());
                        values.put("startMileage", mileage.getStartMileage());
                        values.put("endMileage", mileage.getEndMileage());
                        values.put("timeMileage", mileage.getMileage());
                        values.put("rate", mileage.getRate());
                        values.put("amount", mileage.getAmount());
                        values.put("notes", mileage.getNotes());
                        values.put("taxable", mileage.isTaxable());
                        values.put("updateVersion", mileage.getUpdateVersion());
                        timeMileageDao.db.update("TIME_MILEAGE", values, "uid=?",
                                new String[]{String.valueOf(mileage.getUid())});
                    }
                }
                break;
            case "TIMES":
                // TIMES is the only DAO-backed table whose updates also go one record at a time,
                // through updateTime.
                if (adds != null && !adds.isEmpty()) {
                    for (Time time : (List<Time>) adds) {
                        timesDao.insertTime(time);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    for (Time time : (List<Time>) updates) {
                        timesDao.updateTime(time);
                    }
                }
                break;
            case "HOLIDAY_MASTER":
                if (adds != null && !adds.isEmpty()) {
                    for (HolidayMasterSync sync : (List<HolidayMasterSync>) adds) {
                        holidayMasterDao.insert(sync);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    holidayMasterDao.updateAll(updates);
                }
                break;
            case "HOLIDAY_DETAIL":
                if (adds != null && !adds.isEmpty()) {
                    for (HolidayDetailSync sync : (List<HolidayDetailSync>) adds) {
                        holidayDetailDao.insert(sync);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    holidayDetailDao.updateAll(updates);
                }
                break;
            case "PHOTO":
                if (adds != null && !adds.isEmpty()) {
                    for (Photo photo : (List<Photo>) adds) {
                        photoDao.insertPhoto(photo);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    photoDao.updatePhotos(updates);
                }
                break;
            case "EXPENSE_CATEGORY":
                if (adds != null && !adds.isEmpty()) {
                    for (ExpenseCategory category : (List<ExpenseCategory>) adds) {
                        categoryDao.insert(category);
                    }
                }
                if (updates != null && !updates.isEmpty()) {
                    categoryDao.updateAll(updates);
                }
                break;
            case "PREFERENCE":
                // Each preference is stored in the database first. Then the whole adds list is
                // passed to preferenceCache in one call, so the repository receives only records
                // that have already been written.
                if (adds != null && !adds.isEmpty()) {
                    for (Preference preference : (List<Preference>) adds) {
                        preferenceStore.insertPreference(preference);
                    }
                    preferenceCache.applyPreferences(adds);
                }
                if (updates != null && !updates.isEmpty()) {
                    // Same order for updates: the database first, then the repository. A failure
                    // in the database call stops the repository update.
                    preferenceStore.updatePreferences(updates);
                    preferenceCache.applyPreferences(updates);
                }
                break;
            // An unknown table name writes nothing here. The uid removal below still runs against
            // that name.
            default:
                break;
        }

        // Removal runs after the switch, so a uid that is both added or updated and listed here
        // ends up deleted. A null list skips removal, and an empty one does nothing.
        if (uids != null) {
            for (String uid : uids) {
                // flag the row before deleting it
                ContentValues values = new ContentValues();
                // Each row is set to triggerAction 1 before it is removed, so every table name
                // passed in needs both a uid column and a triggerAction column for this step.
                values.put("triggerAction", 1);
                // The update and the delete share one argument array, so both act on the same uid.
                // A uid with no local row makes both calls change nothing.
                String[] whereArgs = new String[]{String.valueOf(uid)};
                // Both calls go through tableVersionDao's db handle whatever the table, in the
                // same order for each uid: flag first, then delete.
                tableVersionDao.db.update(table, values, "uid=?", whereArgs);
                tableVersionDao.db.delete(table, "uid=?", whereArgs);
            }
        }
    }

}
