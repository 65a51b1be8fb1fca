/*
 * Deletes one project as a unit of work. It passes the PROJECT table name, the project uid and a
 * version computed from the repo's time zone and locale to the project DAO.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Project;

public class DeleteProjectTask implements DaoManager.Work {

    public final ProjectRepo repo;
    public final Project project;

    public DeleteProjectTask(ProjectRepo repo, Project project) {
        this.repo = repo;
        this.project = project;
    }

    @Override
    public void run() {
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale());
        repo.projectDao.updateVersionAndDelete("PROJECT", project.getUid(), currentVersion);
    }

}
