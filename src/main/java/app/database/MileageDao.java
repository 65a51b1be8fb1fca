/*
 * Lists the column names of a mileage row and passes the database to BaseDao, adding no queries of
 * its own.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * mileage data access object.
 * 
 */
public class MileageDao extends BaseDao {

    public static final String[] columns = new String[]{"timeUid", "mileageDate", "mileageTime",
            "startMileage", "endMileage", "timeMileage", "rate", "amount", "notes", "taxable",
            "updateVersion", "accountId", "uid", "invoiceUid"};

    /**
     * COLUMNS refers to the same array as columns, so a change to one entry shows through both
     * names.
     */
    public static final String[] COLUMNS = columns;

    public MileageDao(SQLiteDatabase db) {
        super(db);
    }

}
