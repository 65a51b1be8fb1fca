/*
 * Lists the column names of an expense row and passes the database to BaseDao, adding no queries
 * of its own.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * expense data access object.
 * 
 */
public class ExpenseDao extends BaseDao {

    public static final String[] columns = new String[]{"timeUid", "categoryName", "amount",
            "type", "amountType", "percent", "expenseDate", "expenseTime", "notes", "taxable",
            "updateVersion", "accountId", "uid", "invoiceUid"};

    /**
     * COLUMNS refers to the same array as columns, so a change to one entry shows through both
     * names.
     */
    public static final String[] COLUMNS = columns;

    public ExpenseDao(SQLiteDatabase db) {
        super(db);
    }

}
