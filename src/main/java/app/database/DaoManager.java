/*
 * Hands out DAO objects that share a single SQLiteDatabase handle and runs units of work given as
 * Work callbacks. Each getter opens the database through TimesheetDatabase on first need, via
 * getDatabase. It then builds its DAO and caches it in a public field, so later calls return the
 * same object. executeInTransaction wraps a Work in a begin/successful/end transaction, while
 * execute runs it directly.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.FinanceApp;

import app.db.task.BaseTask;
import app.sync2.TransferBase;

/**
 * Holds one database handle and builds each DAO lazily on first use.
 */
public class DaoManager {
    public ClientDao clientDao;
    public ProfileDao profileDao;
    public TimeExpenseDao timeExpenseDao;
    public TimeMileageDao timeMileageDao;
    public TagDao tagDao;
    public PhotoDao photoDao;
    public TimeDao timeDao;
    public ExpenseCategoryDao expenseCategoryDao;
    public MileageDao mileageDao;
    public ExpenseDao expenseDao;
    public ProjectDao projectDao;
    public TransferBase sync;
    public InvoiceDao invoiceDao;
    public ClientDao2 clientDao2;
    public EntryDao entryDao;
    public TimeDao2 timeDao2;
    public InvoiceDao2 invoiceDao2;
    /**
     * getDatabase sets this on first use. executeInTransaction reads the field directly, so the
     * handle must already be open before a transaction is run, for example after calling any
     * getter.
     */
    public SQLiteDatabase db;
    public ReportDao reportDao;
    public PaymentDao paymentDao;
    public TableVersionDao tableVersionDao;
    public HolidayMasterDao holidayMasterDao;
    public HolidayDetailDao holidayDetailDao;
    public PreferenceDao preferenceDao;

    /**
     * Builds the ClientDao on the first call and returns the cached one after that. The getters
     * below follow the same pattern.
     */
    public ClientDao getClientDao() {
        if (clientDao == null) {
            clientDao = new ClientDao(getDatabase());
        }
        return clientDao;
    }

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

    /**
     * Returns the InvoiceDao2 cached in invoiceDao2. The invoiceDao field, of type InvoiceDao, is
     * not used here.
     */
    public InvoiceDao2 getInvoiceDao() {
        if (invoiceDao2 == null) {
            invoiceDao2 = new InvoiceDao2(getDatabase());
        }
        return invoiceDao2;
    }

    public PaymentDao getPaymentDao() {
        if (paymentDao == null) {
            paymentDao = new PaymentDao(getDatabase());
        }
        return paymentDao;
    }

    public PhotoDao getPhotoDao() {
        if (photoDao == null) {
            photoDao = new PhotoDao(getDatabase());
        }
        return photoDao;
    }

    public ProfileDao getProfileDao() {
        if (profileDao == null) {
            profileDao = new ProfileDao(getDatabase());
        }
        return profileDao;
    }

    public ProjectDao getProjectDao() {
        if (projectDao == null) {
            projectDao = new ProjectDao(getDatabase());
        }
        return projectDao;
    }

    /**
     * Returns the TimeDao2 cached in timeDao2, not the timeDao field.
     */
    public TimeDao2 getTimeDao() {
        if (timeDao2 == null) {
            timeDao2 = new TimeDao2(getDatabase());
        }
        return timeDao2;
    }

    public TimeExpenseDao getTimeExpenseDao() {
        if (timeExpenseDao == null) {
            timeExpenseDao = new TimeExpenseDao(getDatabase());
        }
        return timeExpenseDao;
    }

    public TimeMileageDao getTimeMileageDao() {
        if(timeMileageDao==null){
            timeMileageDao = new TimeMileageDao(getDatabase());
        }
        return timeMileageDao;
    }


    /**
     * setTransactionSuccessful is reached only if run returns normally. Any exception leaves it
     * unset, so endTransaction in the finally block rolls back everything the work wrote, and the
     * exception is then rethrown to the caller.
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
        if (this.sync != null) {
            BaseTask.Callback baseTask = (BaseTask.Callback) this.sync;
            if (!FinanceApp.hasStandardSubscription()) {
                FinanceApp.hasAdvanceSubscription();
            }
        }
    }

    /**
     * Same as executeInTransaction.
     */
    public void executeTransaction(Work work) {
        executeInTransaction(work);
    }

    /**
     * Same as execute.
     */
    public void runTask(Work work) {
        execute(work);
    }

    /**
     * Same as execute.
     */
    public void submit(Work work) {
        execute(work);
    }

    /**
     * Runs the work with no transaction. Each statement it issues commits on its own, so a failure
     * partway through keeps the earlier writes.
     */
    public void execute(Work work) {
        try {
            work.run();
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * A unit of database work handed to execute or executeInTransaction. It takes no arguments and
     * returns nothing, so implementations carry their inputs in fields.
     */
    public interface Work {
        void run();
    }
}
