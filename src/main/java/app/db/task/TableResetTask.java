/*
 * For each table in TimesheetDatabase.allTables, sets triggerAction to 1 on all rows, deletes all
 * rows and saves table version 0. After the loop it empties TABLE_DELETE_VERSION.
 */
package app.db.task;

import android.content.ContentValues;

import app.database.DaoManager;
import app.database.TimesheetDatabase;

public class TableResetTask implements DaoManager.Work {
    public final SyncWriter syncManager;

    public TableResetTask(SyncWriter syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        String[] tables = TimesheetDatabase.allTables;
        for (String table : tables) {
            ContentValues values = new ContentValues();
            // The update runs before the delete, so the rows carry triggerAction 1 at the moment
            // they are removed.
            values.put("triggerAction", Integer.valueOf(1));
            syncManager.tableVersionDao.db.update(table, values, null, null);
            syncManager.tableVersionDao.db.delete(table, null, null);

            syncManager.tableVersionDao.saveTableVersion(table, 0L);
        }

        syncManager.preferenceDao.db.delete("TABLE_DELETE_VERSION", null, null);
    }
}
