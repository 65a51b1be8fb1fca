/*
 * Work that gives several time entries the same tagUids string and one shared version. Each uid is
 * written with its own update of TIMES, and an empty uid array writes nothing. The tag string is
 * stored exactly as passed.
 */
package app.db.task;

import android.content.ContentValues;

import app.database.BaseDao;
import app.database.DaoManager;
import app.util.DateUtil;

public class TimeTagAction implements DaoManager.Work {
    public final String[] uids;
    public final String tagUids;
    public final TimeManager task;

    public TimeTagAction(TimeManager task, String[] uids, String tagUids) {
        this.task = task;
        this.uids = uids;
        this.tagUids = tagUids;
    }

    @Override
    public void run() {
        BaseDao timeDao = task.timeDao;
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());
        ContentValues values = new ContentValues();
        for (String uid : uids) {
            values.put("tagUids", tagUids);
            values.put("updateVersion", version);
            timeDao.db.update("TIMES", values, "uid=?", new String[]{uid});
        }
    }
}
