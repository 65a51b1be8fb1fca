package app.db.task;

import android.content.Context;

import app.database.ClientDao2;
import app.database.DaoManager;
import app.database.TableVersionDao;
import app.prefs.AppPreferences;
import app.sync2.TransferBase;

/**
 * base task.
 */
public class BaseTask {
    public final AppPreferences settings;
    public final DaoManager dataManager;
    public final ClientDao2 profileDao;

    /**
     * Each task builds its own DaoManager. cacheDao and holidayDao are created only when the
     * manager has none, and profileDao aliases cacheDao.
     */
    public BaseTask(Context context) {
        settings = new AppPreferences(context);
        dataManager = new DaoManager();
        if (dataManager.cacheDao == null) {
            dataManager.cacheDao = new ClientDao2(dataManager.getDatabase());
        }
        profileDao = dataManager.cacheDao;
        if (dataManager.holidayDao == null) {
            dataManager.holidayDao = new TableVersionDao(dataManager.getDatabase());
        }
        // sync is always replaced with an anonymous TransferBase that overrides nothing.
        dataManager.sync = new TransferBase() {
        };
    }
}
