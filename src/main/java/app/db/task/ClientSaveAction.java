/*
 * Work that inserts a new client. It first stamps the bean itself with the current account id and
 * a version computed from the stored sync and elapsed times.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Client;

import app.database.DaoManager;
import app.util.DateUtil;

public class ClientSaveAction implements DaoManager.Work {
    public final Client client;
    public final ClientTask task;

    public ClientSaveAction(ClientTask task, Client client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void run() {
        client.setAccountId(task.settings.getAccountId());
        client.setUpdateVersion(
                DateUtil.calculateUpdateVersion(task.settings.getSyncTime(), task.settings.getElapsedTime()));
        task.clientDao.insert(client);
    }
}
