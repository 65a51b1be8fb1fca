/*
 * Recomputes and inserts each given time against the project it already references, looked up per
 * time by projectUid. Times in one batch may therefore belong to different projects. The expense
 * and mileage lists are shared by the totals calculation and cloned for each insert.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.prefs.AppUtils;

import java.util.List;

public class ProjectTimeRefresh implements DaoManager.Work {
    public final List<Time> times;
    /**
     * Holds the expenses argument, while details holds the mileages argument.
     */
    public final List entries;
    public final List details;
    public final TimeManager saver;

    public ProjectTimeRefresh(TimeManager timeManager,
            List<Time> times, List expenses, List mileages) {
        this.saver = timeManager;
        this.times = times;
        this.entries = expenses;
        this.details = mileages;
    }

    @Override
    public void run() {
        for (Time time : this.times) {
            Project easyProject = this.saver.projectDao.findByUid(time.getProjectUid());

            TimeManager.calculateOvertimeAndTotals(this.saver, time, this.entries, this.details, easyProject);

            TimeManager.insertTimeRecords(this.saver, time,
                    AppUtils.cloneExpenses(this.entries),
                    AppUtils.cloneMileages(this.details));
        }
    }
}
