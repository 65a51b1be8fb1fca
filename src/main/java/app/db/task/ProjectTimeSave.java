/*
 * Computes totals for each given time and inserts it against one project supplied by the caller.
 * ProjectTimeRefresh, by contrast, looks up a project for each time.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;

import app.database.DaoManager;
import app.prefs.AppUtils;

import java.util.List;

public class ProjectTimeSave implements DaoManager.Work {

    public final List<Time> times;
    /**
     * entries holds the expenses argument and details holds the mileages argument. Both are raw
     * Lists, passed as they are to calculateOvertimeAndTotals.
     */
    public final List entries;
    public final List details;
    public final Project project;
    public final TimeManager saver;

    public ProjectTimeSave(TimeManager timeManager,
                            List<Time> times, List expenses, List mileages, Project project) {
        this.saver = timeManager;
        this.times = times;
        this.entries = expenses;
        this.details = mileages;
        this.project = project;
    }

    @Override
    public void run() {
        for (Time time : this.times) {
            // The calculation gets this.project for every time, not a project looked up from each
            // time's projectUid.
            TimeManager.calculateOvertimeAndTotals(this.saver, time, this.entries, this.details, this.project);

            // Each time gets the lists through cloneExpenses and cloneMileages, while
            // calculateOvertimeAndTotals gets the shared lists. An empty times list writes nothing.
            TimeManager.insertTimeRecords(this.saver, time,
                    AppUtils.cloneExpenses(this.entries),
                    AppUtils.cloneMileages(this.details));
        }
    }
}
