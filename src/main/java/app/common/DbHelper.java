/*
 * Schema helpers for SQLite upgrades. recreateTable drops columns by copying the table: it lists
 * the current columns, subtracts the ones to remove, renames the table to tableName_old, runs the
 * new create script, copies the kept columns across and drops the old table. The other three
 * methods query sqlite_master to report whether a table, a trigger, or a definition containing
 * some text exists.
 */
package app.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.support.CommonHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class DbHelper {
    public DbHelper() {
    }

    // Rebuilds the table from the given create script, keeping all columns except the removed ones.
    public static void recreateTable(SQLiteDatabase db, String createTableScript, String tableName, String[] colsToRemove) {
        ArrayList updatedTableColumns = new ArrayList();
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", (String[])null);

        while(cursor.moveToNext()) {
            updatedTableColumns.add(cursor.getString(cursor.getColumnIndex("name")));
        }

        cursor.close();
        // ArrayList.removeAll matches names with equals, so matching is exact and case-sensitive,
        // and a name that is not present is ignored.
        updatedTableColumns.removeAll(Arrays.asList(colsToRemove));
        new StringBuilder().append("colsToRemove:").append(Arrays.asList(colsToRemove));
        new StringBuilder().append("updatedTableColumns:").append(updatedTableColumns);
        String columnsSeperated = TextUtils.join(",", updatedTableColumns);
        // The rename must come first, because the create script makes a table under the original
        // name.
        db.execSQL(CommonHelper.concat("ALTER TABLE ", tableName, " RENAME TO ", tableName, "_old;"));
        db.execSQL(createTableScript);
        StringBuilder b = new StringBuilder();
        b.append("INSERT INTO ");
        b.append(tableName);
        // The same column list is used on both sides, so each kept column must also exist in the
        // new script. For example, with columns id, name and note, removing note gives "INSERT
        // INTO t(id,name) SELECT id,name FROM t_old;".
        CommonHelper.appendAll(b, "(", columnsSeperated, ") SELECT ", columnsSeperated);
        b.append(" FROM ");
        b.append(tableName);
        b.append("_old;");
        String insertQuery = b.toString();
        db.execSQL(insertQuery);
        b.setLength(0);
        b.append("DROP TABLE ");
        b.append(tableName);
        b.append("_old;");
        String dropQuery = b.toString();
        db.execSQL(dropQuery);
    }

    public static boolean hasColumnDefinition(SQLiteDatabase db, String tableName, String columnName) {
        String query = "select * from sqlite_master where name = ? and sql like ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tableName), "%" + columnName + "%"});
        // The result is true when a matching row exists. LIKE does a substring match over the
        // whole CREATE statement, so text that appears anywhere in it matches too.
        boolean doesNotExist = cursor.moveToFirst();
        cursor.close();
        return doesNotExist;
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // Returns true only when a table, not an index or view, exists under this exact name.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=\'table\' AND name=?", new String[]{String.valueOf(tableName)});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public static boolean triggerExists(SQLiteDatabase db, String triggerName) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=\'trigger\' AND name=?", new String[]{String.valueOf(triggerName)});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}
