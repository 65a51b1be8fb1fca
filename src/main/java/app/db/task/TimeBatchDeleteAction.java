/*
 * Work that deletes several time entries with one shared version. For each entry it deletes the
 * time and then its children, both by uid. An empty list changes nothing, and the raw list is cast
 * to Time while iterating.
 */
package app.db.task;

import com.dormevo.finance.library.bean.SyncBean;
import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.util.DateUtil;

import java.util.List;

public class TimeBatchDeleteAction implements DaoManager.Work {
    public final List times;
    public final TimeManager task;

    public TimeBatchDeleteAction(TimeManager task, List times) {
        this.task = task;
        this.times = times;
    }

    @Override
    public void run() {
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());
        for (SyncBean time : (List<Time>) times) {
            task.timeDao.deleteTime(time.getUid(), version);
            task.timeDao.deleteTimeChildren(time.getUid(), version);
        }
    }
}
