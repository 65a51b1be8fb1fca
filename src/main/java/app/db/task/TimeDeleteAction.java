/*
 * Work that deletes one time entry and then its child rows. Both calls get the same version,
 * computed from the sync and elapsed times in settings.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.util.DateUtil;

public class TimeDeleteAction implements DaoManager.Work {
    public final Time time;
    public final TimeManager task;

    public TimeDeleteAction(TimeManager task, Time time) {
        this.task = task;
        this.time = time;
    }

    @Override
    public void run() {
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());
        task.timeDao.deleteTime(time.getUid(), version);
        task.timeDao.deleteTimeChildren(time.getUid(), version);
    }
}
