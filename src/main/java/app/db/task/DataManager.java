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
     * preferenceDao aliases the repository's taskDao, which is created only when the repository
     * has none.
     */
    public DataManager(Context context) {
        repository = new DaoManager();
        if (repository.taskDao == null) {
            repository.taskDao = new PreferenceDao(repository.getDatabase());
        }
        preferenceDao = repository.taskDao;
        settings = new AppPreferences(context);
    }
}
