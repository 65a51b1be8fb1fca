/*
 * Declares a column list and otherwise inherits everything from BaseDao: the database handle,
 * updateVersionAndDelete and generateUid.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public class InvoiceDao extends BaseDao {

    public static final String[] COLUMNS =
            {
                    "client",
                    "addr1",
                    "addr2",
                    "addr3",
                    "phone",
                    "fax",
                    "web",
                    "referenceNum",
                    "email",
                    "updateVersion",
                    "accountId",
                    "uid",
                    "invoiceUid"};

    public InvoiceDao(SQLiteDatabase db) {
        super(db);
    }

}
