package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.FinanceApp;

import app.db.task.BaseTask;
import app.sync2.TransferBase;

/**
 * Holds one database handle and builds each DAO lazily on first use. Field names differ from their
 * DAO types, so go by the getter return types.
 */
public class DaoManager {
    public ClientDao clientDao;
    public ProfileDao projectDao;
    public TimeExpenseDao invoiceDao;
    public TimeMileageDao invoicePaymentDao;
    public TagDao logDao;
    public PhotoDao calendarDao;
    public TimeDao timeDao;
    public ExpenseCategoryDao expenseCategoryDao;
    public MileageDao sessionDao;
    public ProjectDao userDao;
    public TransferBase listener;
    public InvoiceDao reportDao;
    public ClientDao2 cacheDao;
    public EntryDao entryDao;
    public TimeDao2 settingDao;
    public InvoiceDao2 taxDao;
    public SQLiteDatabase db;
    public ReportDao syncDao;
    public PaymentDao clientSyncDao;
    public TableVersionDao holidayDao;
    public HolidayMasterDao holidayMasterDao;
    public HolidayDetailDao holidayDetailDao;
    public PreferenceDao taskDao;

    public ClientDao getClientDao() {
        if (clientDao == null) {
            clientDao = new ClientDao(getDatabase());
        }
        return clientDao;
    }

    /**
     * The database is opened once and reused by every DAO these getters create.
     */
    public SQLiteDatabase getDatabase() {
        if (db == null) {
            db = TimesheetDatabase.getInstance().open();
        }
        return db;
    }

    public HolidayDetailDao getHolidayDetailDao() {
        if (holidayDetailDao == null) {
            holidayDetailDao = new HolidayDetailDao(getDatabase());
        }
        return holidayDetailDao;
    }

    public HolidayMasterDao getHolidayMasterDao() {
        if (holidayMasterDao == null) {
            holidayMasterDao = new HolidayMasterDao(getDatabase());
        }
        return holidayMasterDao;
    }

    public InvoiceDao2 getTaxDao() {
        if (taxDao == null) {
            taxDao = new InvoiceDao2(getDatabase());
        }
        return taxDao;
    }

    public PaymentDao getClientSyncDao() {
        if (clientSyncDao == null) {
            clientSyncDao = new PaymentDao(getDatabase());
        }
        return clientSyncDao;
    }

    public PhotoDao getHolidayDao() {
        if (calendarDao == null) {
            calendarDao = new PhotoDao(getDatabase());
        }
        return calendarDao;
    }

    public ProfileDao getProjectDao() {
        if (projectDao == null) {
            projectDao = new ProfileDao(getDatabase());
        }
        return projectDao;
    }

    public ProjectDao getUserDao() {
        if (userDao == null) {
            userDao = new ProjectDao(getDatabase());
        }
        return userDao;
    }

    public TimeDao2 getSettingDao() {
        if (settingDao == null) {
            settingDao = new TimeDao2(getDatabase());
        }
        return settingDao;
    }

    public TimeExpenseDao getInvoiceDao() {
        if (invoiceDao == null) {
            invoiceDao = new TimeExpenseDao(getDatabase());
        }
        return invoiceDao;
    }

    public TimeMileageDao getInvoicePaymentDao() {
        if(invoicePaymentDao==null){
            invoicePaymentDao = new TimeMileageDao(getDatabase());
        }
        return invoicePaymentDao;
    }


    /**
     * The transaction is marked successful only if run returns. Any thrown error rolls back every
     * write in the work and is rethrown. The db field must already be set, for example by
     * getDatabase().
     */
    public void executeInTransaction(Work work) {
        try {
            db.beginTransaction();
            work.run();
            db.setTransactionSuccessful();
        } catch (Throwable th) {
            throw th;
        } finally {
            db.endTransaction();
        }
        // Runs only after the transaction has ended. A listener that is not also a
        // BaseTask.Callback makes the cast throw, after the commit has already happened.
        if (this.listener != null) {
            TransferBase blockStateRefresher = this.listener;
            BaseTask.Callback baseTask = (BaseTask.Callback) blockStateRefresher;
            if (!FinanceApp.hasStandardSubscription()) {
                FinanceApp.hasAdvanceSubscription();
            }
        }
    }

    /**
     * Runs the work without a transaction, so each write inside it stands on its own.
     */
    public void execute(Work work) {
        try {
            work.run();
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * A unit of database work. Checked exceptions cannot leave run.
     */
    public interface Work {
        void run();
    }
}
