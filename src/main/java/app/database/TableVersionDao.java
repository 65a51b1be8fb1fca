/*
 * Records an update version per table name in TABLE_VERSION using replace. replace inserts a row,
 * and if a uniqueness constraint conflicts, it first deletes the older row.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class TableVersionDao extends BaseDao {

    public TableVersionDao(SQLiteDatabase db) {
        super(db);
    }


    public void saveTableVersion(String tableName, long version) {
        ContentValues values = new ContentValues();
        values.put("updateVersion", version);
        values.put("tableName", tableName);
        db.replace("TABLE_VERSION", null, values);
    }


}
