/*
 * Work that removes one client from CLIENT through updateVersionAndDelete, passing a version
 * computed from the sync time and elapsed time in the task's settings.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Client;

import app.database.DaoManager;
import app.util.DateUtil;

public class ClientDeleteAction implements DaoManager.Work {
    public final Client client;
    public final ClientTask task;

    public ClientDeleteAction(ClientTask task, Client client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void run() {
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());
        task.clientDao.updateVersionAndDelete("CLIENT",
                client.getUid(), version);
    }
}
