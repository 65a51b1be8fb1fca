/*
 * Migrates stored data inside one database transaction when the stored database version is below
 * 36. upgrade reads that version from the PREFERENCE table, then works in three passes. It derives
 * each invoice's tax mode, flags time entries that have expense or mileage rows, and rebuilds
 * every invoice whose client loads from its times, expenses, mileages and client, then hands it to
 * InvoiceNotifyTask on the invoice manager's executor. Each row rewritten by the two update passes
 * is stamped with one update version, computed from the app preferences at the start.
 */
package app.prefs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import app.database.DaoManager;
import app.database.PreferenceDao;
import app.db.task.ClientTask;
import app.db.task.InvoiceManager;
import app.db.task.InvoiceNotifyTask;
import app.db.task.TimeExpenseLoader;
import app.db.task.TimeManager;
import app.db.task.TimeMileageLoader;

import app.util.DateUtil;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import java.util.List;

public class DatabaseUpgrader {

    public final Context context;
    public final AppPreferences appPrefs;
    public final SQLiteDatabase database;

    public DatabaseUpgrader(SQLiteDatabase database, Context context) {
        this.context = context;
        appPrefs = new AppPreferences(context);
        PreferenceManager.getDefaultSharedPreferences(context);
        DaoManager daoManager = new DaoManager();
        if (daoManager.preferenceDao == null) {
            daoManager.preferenceDao = new PreferenceDao(daoManager.getDatabase());
        }
        new AppPreferences(context);
        context.getResources();
        PreferenceManager.getDefaultSharedPreferences(context);
        context.getResources();

        this.database = database;
    }

    public void upgrade() {
        // One version value is computed from base and offset before any write and stamped on every
        // row touched here, so all migrated rows share it.
        long updateVersion = DateUtil.calculateUpdateVersion(appPrefs.getVersionBase(), appPrefs.getVersionOffset());
        database.beginTransaction();
        // A missing databaseVersion row leaves version at 0, which is below 36 and so runs the
        // full migration.
        Cursor cursor = database.rawQuery("select keyValue from PREFERENCE where keyName='databaseVersion'", null);
        int version = 0;
        if (cursor.moveToFirst()) {
            version = cursor.getInt(0);
        }
        cursor.close();
        if (version < 36) {
            cursor = database.rawQuery("select uid, taxAmt, expenseTaxAmt, mileageTaxAmt from INVOICE", null);
            if (cursor.moveToFirst()) {
                do {
                    String uid = cursor.getString(0);
                    double taxAmt = cursor.getDouble(1);
                    double expenseTaxAmt = cursor.getDouble(2);
                    double mileageTaxAmt = cursor.getDouble(3);
                    int taxWay = 0;

                    // taxWay is 2 when the invoice has its own tax and also expense or mileage
                    // tax, 1 when only the invoice tax is positive, else 0. For taxAmt 5, expense
                    // 0, mileage 2 it is 2; for 5, 0, 0 it is 1; for 0, 3, 0 it stays 0.
                    if (taxAmt > 0 && (expenseTaxAmt > 0 || mileageTaxAmt > 0)) {
                        taxWay = 2;
                    } else if (taxAmt > 0) {
                        taxWay = 1;
                    }
                    // Only numbers are concatenated into the statement; the uid is bound as an
                    // argument.
                    String updateSQL = "update INVOICE set taxWay=" + taxWay + ", updateVersion="+updateVersion+" where uid =?";
                    database.execSQL(updateSQL, new Object[]{uid});

                } while (cursor.moveToNext());
            }
            cursor.close();

            cursor = database.rawQuery("select uid from TIMES", null);
            if (cursor.moveToFirst()) {
                do {
                    String uid = cursor.getString(0);
                    String query = "select uid from TIME_EXPENSE where timeUid=?";
                    Cursor childCursor = database.rawQuery(query, new String[]{uid});
                    // Only existence matters, and the child rows' uids are never read. A time with
                    // no children keeps its flag values untouched.
                    if (childCursor.getCount() > 0) {
                        String updateSQL = "update TIMES set hasExpense=1, updateVersion="+updateVersion+" where uid=?";
                        database.execSQL(updateSQL, new Object[]{uid});
                    }
                    childCursor.close();

                    query = "select uid from TIME_MILEAGE where timeUid=?";
                    childCursor = database.rawQuery(query, new String[]{uid});
                    if (childCursor.getCount() > 0) {
                        String updateSQL = "update TIMES set hasMileage=1, updateVersion=" + updateVersion + " where uid=?";
                        database.execSQL(updateSQL, new Object[]{uid});
                    }
                    childCursor.close();

                } while (cursor.moveToNext());
            }
            cursor.close();

            ClientTask clientTask = new ClientTask(context);
            TimeManager timeManager = new TimeManager(context);
            TimeExpenseLoader expenseLoader = new TimeExpenseLoader(context);
            TimeMileageLoader mileageLoader = new TimeMileageLoader(context);
            InvoiceManager invoiceManager = new InvoiceManager(context);
            // This pass runs after the first two, so the time rows loaded here already carry their
            // hasExpense and hasMileage flags.
            cursor = database.rawQuery("select uid, timeUids, clientUid, accountId from INVOICE", null);
            if (cursor.moveToFirst()) {
                do {
                    String uid = cursor.getString(0);
                    String timUids = cursor.getString(1);
                    String clientUid = cursor.getString(2);
                    long accountId = cursor.getLong(3);
                    // timeUids is inserted as-is into the IN list, so its stored text is used
                    // directly as the list's SQL content.
                    String whereClause = " uid in (" + timUids + ") ";
                    // The query result is stored in the manager's times field and then read back
                    // as the list the loaders work from.
                    timeManager.times = timeManager.timeDao.query(whereClause, null);
                    List<Time> timeList = timeManager.times;
                    List<TimeExpense> expenseList = expenseLoader.loadExpenses(timeList);
                    List<TimeMileage> mileageList = mileageLoader.loadMileages(timeList);

                    Client client = clientTask.loadClient(clientUid);
                    // Invoices whose client cannot be loaded are skipped and get no notify task.
                    if (client != null) {
                        Invoice invoice = new Invoice();
                        invoice.setUid(uid);
                        invoice.setUpdateVersion(updateVersion);
                        invoice.setAccountId(accountId);
                        invoice.setClient(client);
                        invoice.setTimes(timeList);
                        invoice.setExpenses(expenseList);
                        invoice.setMileages(mileageList);
                        // The task is queued on the executor rather than run here, so it may
                        // finish after upgrade returns.
                        invoiceManager.executor.execute(new InvoiceNotifyTask(invoiceManager, invoice));

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Marking the transaction successful before ending it commits every update made since
        // beginTransaction in one step.
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
