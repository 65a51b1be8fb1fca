/*
 * Task that takes the client and time DAOs from the DaoManager its base class builds and loads
 * clients through them. Each load method hands a Work to execute; the Work writes its result into
 * a public field, and the method returns that field, so the caller gets whatever the field holds
 * once execute comes back.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Field;

import app.database.ClientDao;
import app.database.DaoManager;
import app.database.TimeDao2;

import java.util.ArrayList;
import java.util.List;

/**
 * client database task.
 */
public class ClientTask extends BaseTask {
    public final ClientDao clientDao;
    public Client client;
    public List<Field> fields;
    public List<Client> clients;
    public List<Client> clientList;
    public final TimeDao2 timeDao;

    public ClientTask(Context context) {
        super(context);
        clientDao = dataManager.getClientDao();
        timeDao = dataManager.getTimeDao();
    }

    /**
     * Returns the client whose uid matches, as queryByUid gives it.
     */
    public Client loadClient(final String uid) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                client = clientDao.queryByUid(uid);
            }
        });
        return client;
    }

    /**
     * Builds uid and name pairs for every client, sorted by name ignoring case. An empty table
     * gives an empty list, not null.
     */
    public List<Field> loadFields() {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                ArrayList<Field> clientFields = new ArrayList<>();
                Cursor cursor = clientDao.db.query(false, "CLIENT", new String[]{"uid", "client"}, null, null,
                        null, null, "client COLLATE NOCASE", null);
                if (cursor.moveToFirst()) {
                    do {
                        clientFields.add(new Field(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                fields = clientFields;
            }
        });
        return fields;
    }
}
