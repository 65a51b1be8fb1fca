/*
 * Holder for preference storage. It builds its own DaoManager, gives it a PreferenceDao when it
 * has none, and keeps the settings of the given context; the preference actions read preferenceDao
 * and settings from it.
 */
package app.db.task;

import android.content.Context;

import app.database.DaoManager;
import app.database.PreferenceDao;
import app.prefs.AppPreferences;

public class DataManager {
    public final AppPreferences settings;
    public final PreferenceDao preferenceDao;

    public final DaoManager repository;
    /**
     * The same DaoManager as repository, under the other names callers use for it.
     */
    public final DaoManager daoManager, database, dbHelper, executor, dbManager, dataManager;

    public DataManager(Context context) {
        repository = new DaoManager();
        daoManager = database = dbHelper = executor = dbManager = dataManager = repository;
        if (repository.preferenceDao == null) {
            repository.preferenceDao = new PreferenceDao(repository.getDatabase());
        }
        // Because it is read after the null check, preferenceDao always ends up holding a DAO.
        preferenceDao = repository.preferenceDao;
        settings = new AppPreferences(context);
    }
}
