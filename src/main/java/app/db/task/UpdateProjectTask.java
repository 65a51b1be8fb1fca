/*
 * Updates one project as a unit of work. It stamps the caller's bean with a version computed from
 * the time zone and locale settings before handing it to updateProject.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Project;

public class UpdateProjectTask implements DaoManager.Work {

    public final ProjectRepo repo;
    public final Project project;

    public UpdateProjectTask(ProjectRepo repo, Project project) {
        this.repo = repo;
        this.project = project;
    }

    @Override
    public void run() {
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale());
        project.setUpdateVersion(currentVersion);
        repo.projectDao.updateProject(project);
    }

}
