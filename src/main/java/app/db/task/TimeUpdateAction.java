/*
 * Work that saves an edited time entry after checking its links. Each non-empty project or client
 * uid is looked up. A uid that is found refreshes the copied name, and for a project also the
 * method id. A uid that is not found is cleared to an empty string, so the entry no longer points
 * at it. store is the final write and can also be called alone to save the bean without these
 * checks.
 */
package app.db.task;

import android.text.TextUtils;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.util.DateUtil;

public class TimeUpdateAction implements DaoManager.Work {
    public final Time time;
    public final TimeManager task;

    public TimeUpdateAction(TimeManager task, Time time) {
        this.task = task;
        this.time = time;
    }

    /**
     * Refreshes the copied project and client names, stamps the account and version, then updates
     * the stored time.
     */
    @Override
    public void run() {
        if (!TextUtils.isEmpty(time.getProjectUid())) {
            Project proj = task.projectDao.findByUid(time.getProjectUid());
            if (proj != null) {
                time.setProjectName(proj.getName());
                time.setMethodId(proj.getMethodId());
            } else {
                // For example, an entry pointing at a deleted project is saved with an empty
                // project uid but keeps its old project name.
                time.setProjectUid("");
            }
        }
        if (!TextUtils.isEmpty(time.getClientUid())) {
            Client client = task.clientDao.queryByUid(time.getClientUid());
            if (client != null) {
                time.setClientName(client.getName());
            } else {
                time.setClientUid("");
            }
        }
        time.setAccountId(task.settings.getAccountId());
        time.setUpdateVersion(
                DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                        task.settings.getElapsedTime()));
        store();
    }

    /** Writes the time over its stored row. */
    public void store() {
        task.timeDao.updateTime(time);
    }
}
