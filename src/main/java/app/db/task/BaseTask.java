package app.db.task;

import android.content.Context;

import app.database.ClientDao2;
import app.database.DaoManager;
import app.database.ProfileDao;
import app.database.TableVersionDao;
import app.prefs.AppPreferences;
import app.sync2.TransferBase;

/**
 * base task.
 */
public class BaseTask {

    /**
     * The TransferBase a task's DaoManager holds as sync; executeInTransaction casts sync to it.
     */
    public abstract static class Callback extends TransferBase {
    }

    public final AppPreferences settings;
    public final DaoManager dataManager;
    public final ProfileDao profileDao;
    /**
     * The same DaoManager as dataManager, under the other names callers use for it.
     */
    public final DaoManager daoManager, dbManager, db, database, executor, databaseExecutor, taskRunner, dbHelper;

    /**
     * Each task builds its own DaoManager, also reachable as daoManager. clientDao2 and
     * tableVersionDao are created only when the manager has none.
     */
    public BaseTask(Context context) {
        settings = new AppPreferences(context);
        dataManager = new DaoManager();
        daoManager = dbManager = db = database = executor = databaseExecutor = taskRunner = dbHelper = dataManager;
        if (dataManager.clientDao2 == null) {
            dataManager.clientDao2 = new ClientDao2(dataManager.getDatabase());
        }
        profileDao = dataManager.getProfileDao();
        if (dataManager.tableVersionDao == null) {
            dataManager.tableVersionDao = new TableVersionDao(dataManager.getDatabase());
        }
        // sync is always replaced with an anonymous Callback that overrides nothing.
        dataManager.sync = new Callback() {
        };
    }
}
