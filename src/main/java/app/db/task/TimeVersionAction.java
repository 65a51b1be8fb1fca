/*
 * Work that only restamps a time entry with a new version from the sync and elapsed times and
 * writes it with updateTime. Its links and names are left as they are.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.util.DateUtil;

public class TimeVersionAction implements DaoManager.Work {
    public final Time time;
    public final TimeManager task;

    public TimeVersionAction(TimeManager task, Time time) {
        this.task = task;
        this.time = time;
    }

    @Override
    public void run() {
        time.setUpdateVersion(
                DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                        task.settings.getElapsedTime()));
        task.timeDao.updateTime(time);
    }
}
