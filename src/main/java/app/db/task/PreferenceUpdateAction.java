/*
 * Work that replaces a single preference. It deletes the stored row with the same key name, stamps
 * the bean with the account id and a version computed for this one item, and then inserts it.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Preference;

import app.database.DaoManager;
import app.util.DateUtil;

public class PreferenceUpdateAction implements DaoManager.Work {
    public final Preference preference;
    public final DataManager task;

    public PreferenceUpdateAction(DataManager task, Preference preference) {
        this.task = task;
        this.preference = preference;
    }

    @Override
    public void run() {
        task.preferenceDao.deleteByKeyName(preference.getKeyName());
        preference.setAccountId(task.settings.getAccountId());
        preference
                .setUpdateVersion(
                        DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                                task.settings.getElapsedTime()));
        task.preferenceDao.insertPreference(preference);
    }
}
