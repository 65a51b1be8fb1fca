/*
 * Lists the column names of a time entry, including invoiceUid, and passes the database to
 * BaseDao, adding no queries of its own.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * time data access object.
 * 
 */
public class TimeDao extends BaseDao {

    public static final String[] columns = new String[]{"clientUid", "clientName", "projectUid",
            "projectName", "amountPerHour", "bonusRate", "date1", "date2", "breaks", "working",
            "overTime", "notes", "amount", "expenseAmount", "expenseTaxAmount", "mileageAmount",
            "mileageTaxAmount", "methodId", "status", "hasExpense", "hasMileage", "updateVersion",
            "accountId", "uid", "invoiceUid"};

    /**
     * COLUMNS refers to the same array as columns, so a change to one entry shows through both
     * names.
     */
    public static final String[] COLUMNS = columns;

    public TimeDao(SQLiteDatabase db) {
        super(db);
    }

}
