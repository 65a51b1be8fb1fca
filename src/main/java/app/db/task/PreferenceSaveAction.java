/*
 * Work that saves a list of preferences by replacing each one by key name. The stored row with
 * that key is deleted, then the preference is stamped with the account id and inserted again.
 * Every item shares one version, computed once before the loop.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Preference;

import app.database.DaoManager;
import app.util.DateUtil;

import java.util.List;

public class PreferenceSaveAction implements DaoManager.Work {
    public final List preferences;
    public final DataManager task;

    public PreferenceSaveAction(DataManager task, List preferences) {
        this.task = task;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());

        // The raw list is cast per element, so an element that is not a Preference throws
        // ClassCastException mid-loop.
        for (Preference preference : (List<Preference>) preferences) {
            task.preferenceDao.deleteByKeyName(preference.getKeyName());
            preference.setAccountId(task.settings.getAccountId());
            preference.setUpdateVersion(version);
            task.preferenceDao.insertPreference(preference);
        }
    }
}
