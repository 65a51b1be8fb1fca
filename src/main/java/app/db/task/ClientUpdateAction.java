/*
 * Work that gives an existing client a fresh version, computed from the sync and elapsed times in
 * settings, and writes it back with update.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Client;

import app.database.DaoManager;
import app.util.DateUtil;

public class ClientUpdateAction implements DaoManager.Work {
    public final Client client;
    public final ClientTask task;

    public ClientUpdateAction(ClientTask task, Client client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void run() {
        client.setUpdateVersion(DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime()));
        task.clientDao.update(client);
    }
}
