/*
 * Applies one table's incoming sync batch. It clears that table's TABLE_DELETE_VERSION rows,
 * passes the add, update and delete lists to SyncWriter.applySync, and then records the table
 * version carried by the transfer.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.timesheet.bean.TransferData;

import java.util.List;

public class TableTransferTask implements DaoManager.Work {
    public final SyncWriter syncManager;
    public final TransferData transferData;

    public TableTransferTask(SyncWriter syncManager, TransferData transferData) {
        this.syncManager = syncManager;
        this.transferData = transferData;
    }

    @Override
    public void run() {
        String tableName = transferData.getTableName();

        List addList = transferData.getAddClientList();
        List updateList = transferData.getUpdateClientList();
        List deleteList = transferData.getDeleteClientList();

        // The delete is filtered by table name, so other tables' delete-version rows stay.
        syncManager.preferenceDao.db.delete("TABLE_DELETE_VERSION", "tableName=?", new String[]{tableName});
        syncManager.applySync(tableName, addList, updateList, deleteList);
        // Saved last, so the new version is recorded only after applySync has returned without
        // throwing.
        syncManager.tableVersionDao.saveTableVersion(tableName, transferData.getTableVersion());
    }
}
