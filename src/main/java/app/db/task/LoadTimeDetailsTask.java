/*
 * Completes one time entry in place with its expenses, mileages, project and client, read through
 * the TimeManager's DAOs.
 */
package app.db.task;

import app.database.DaoManager;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;

import java.util.List;

public class LoadTimeDetailsTask implements DaoManager.Work {
    public final TimeManager repo;
    public final Time time;

    public LoadTimeDetailsTask(TimeManager repo, Time time) {
        this.repo = repo;
        this.time = time;
    }

    @Override
    public void run() {
        // Expense and mileage lists are queried only when the entry's flags say it has them;
        // otherwise the lists already on the bean stay as they are.
        if (time.isHasExpense()) {
            List<TimeExpense> list = repo.expenseDao.queryExpenses(time.getUid());
            time.setExpenseList(list);
        }
        if (time.isHasMileage()) {
            List<TimeMileage> list = repo.mileageDao.queryMileages(time.getUid());
            time.setMileageList(list);
        }
        Project project = repo.projectDao.findByUid(time.getProjectUid());
        // When no project matches the uid, the project, project name and method id keep their
        // previous values. The client lookup below follows the same rule.
        if (project != null) {
            time.setProject(project);
            time.setProjectName(project.getName());
            time.setMethodId(project.getMethodId());
        }
        Client client = repo.clientDao.queryByUid(time.getClientUid());
        if (client != null) {
            time.setClient(client);
            time.setClientName(client.getName());
        }
    }
}
