/*
 * Work that loads one time entry by uid into the task's currentTime and fills in what hangs off
 * it. When no row matches, currentTime is null and nothing else runs. Otherwise expenses and
 * mileages are queried only when the entry's flags say it has them, and the linked project and
 * client supply names and the method id.
 */
package app.db.task;

import android.database.Cursor;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import app.database.DaoManager;
import app.database.TimeDao2;

import java.util.ArrayList;
import java.util.List;

public class TimeLoadAction implements DaoManager.Work {
    public final String timeUid;
    public final TimeManager task;

    public TimeLoadAction(TimeManager task, String timeUid) {
        this.task = task;
        this.timeUid = timeUid;
    }

    @Override
    public void run() {
        TimeDao2 timeDao = task.timeDao;
        Cursor cursor = timeDao.db.query(false, "TIMES", TimeDao2.COLUMNS, "uid=?", new String[]{timeUid},
                null, null, null, null);
        // Only the first matching row is read. With no match the field becomes null, which clears
        // any time loaded before.
        Time obj = cursor.moveToFirst() ? timeDao.readTime(cursor) : null;
        cursor.close();
        task.currentTime = obj;

        if (task.currentTime != null) {
            // Starting from empty lists means an entry whose flag is off gets an empty list
            // without a query.
            List<TimeExpense> expenseList = new ArrayList<>();
            List<TimeMileage> mileageList = new ArrayList<>();

            if (task.currentTime.isHasExpense()) {
                expenseList = task.expenseDao.queryExpenses(task.currentTime.getUid());
            }
            if (task.currentTime.isHasMileage()) {
                mileageList = task.mileageDao.queryMileages(task.currentTime.getUid());
            }
            // When the project or client is not found, the names already on the entry are kept.
            Project project = task.projectDao.findByUid(task.currentTime.getProjectUid());
            if (project != null) {
                task.currentTime.setProject(project);
                task.currentTime.setProjectName(project.getName());
                task.currentTime.setMethodId(project.getMethodId());
            }
            Client client = task.clientDao.queryByUid(task.currentTime.getClientUid());
            if (client != null) {
                task.currentTime.setClient(client);
                task.currentTime.setClientName(client.getName());
            }
            // Sets the project again to the lookup result, which is null when no project matched.
            task.currentTime.setProject(project);
            task.currentTime.setExpenseList(expenseList);
            task.currentTime.setMileageList(mileageList);
        }
    }
}
