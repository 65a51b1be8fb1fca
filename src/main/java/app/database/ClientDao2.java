/*
 * Adds no members; only passes the database to BaseDao's constructor.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public class ClientDao2 extends BaseDao {

    public ClientDao2(SQLiteDatabase db) {
        super(db);
    }
}
