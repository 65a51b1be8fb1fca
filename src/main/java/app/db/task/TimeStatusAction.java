/*
 * Work that sets one status on several time entries by uid. Each entry is stamped with a single
 * version, computed once from the sync and elapsed times. Each uid gets its own update of TIMES,
 * and a uid with no row changes nothing.
 */
package app.db.task;

import android.content.ContentValues;

import app.database.BaseDao;
import app.database.DaoManager;
import app.util.DateUtil;

public class TimeStatusAction implements DaoManager.Work {
    public final short status;
    public final String[] timeUids;
    public final TimeManager task;

    public TimeStatusAction(TimeManager task, String[] timeUids, short status) {
        this.task = task;
        this.timeUids = timeUids;
        this.status = status;
    }

    @Override
    public void run() {
        BaseDao timeDao = task.timeDao;
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());
        // One ContentValues object is reused. The same two keys are put again on each pass, so
        // every update writes the same status and version.
        ContentValues values = new ContentValues();
        for (String uid : timeUids) {
            values.put("status", status);
            values.put("updateVersion", version);
            timeDao.db.update("TIMES", values, "uid=?", new String[]{uid});
        }
    }
}
