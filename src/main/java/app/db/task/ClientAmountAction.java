/*
 * Work that loads every client, sorted by name ignoring case, and gives each one the total still
 * owed on its times. The client list is stored in both clients and clientList of the task. Each
 * client's amount then comes from a sum query on TIMES, so the task must already hold clientDao
 * and timeDao.
 */
package app.db.task;

import android.database.Cursor;

import com.dormevo.timesheet.bean.Client;

import app.database.BaseDao;
import app.database.ClientDao;
import app.database.DaoManager;

import java.util.ArrayList;

public class ClientAmountAction implements DaoManager.Work {
    public final ClientTask task;

    public ClientAmountAction(ClientTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ClientDao clientDao = task.clientDao;
        ArrayList<Client> clients = new ArrayList<>();
        Cursor cursor = clientDao.db.query(false, "CLIENT", ClientDao.COLUMNS, null, null, null, null,
                "client COLLATE NOCASE", null);
        if (cursor.moveToFirst()) {
            do {
                clients.add(clientDao.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        task.clients = task.clientList = clients;

        for (Client client : task.clients) {
            BaseDao timeDao = task.timeDao;
            // unpaid times of this client, quotes escaped for SQL
            String selection = " status < 2 and clientName='" + client.getName().replaceAll("'", "''") + "'";
            Cursor sumCursor = timeDao.db.query(false, "TIMES",
                    new String[]{"sum(amount+expenseAmount+mileageAmount)"}, selection, null, null, null, null,
                    null);
            double amount = sumCursor.moveToFirst() ? sumCursor.getDouble(0) : 0.0;
            sumCursor.close();
            client.setAmount(amount);
        }
    }
}
