/*
 * Gives project code the project and client DAOs and three database operations on projects.
 * saveProject stamps and adds a project inside a manager transaction, and SaveProjectTask packages
 * the same steps as a standalone Work. findProject and loadFields hand their results back through
 * the project and fields members: the Work writes the member and the method returns it after
 * execute returns. Calls on one repo therefore share that state.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import app.database.ClientDao;
import app.database.DaoManager;
import app.database.ProjectDao;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectRepo extends BaseTask {
    public Project project;
    public final ProjectDao projectDao;
    public final ClientDao auxDao;
    /**
     * The same DAO as auxDao.
     */
    public final ClientDao clientDao;
    public List<Project> projects;
    public List<Field> fields;

    public ProjectRepo(Context c) {
        super(c);
        projectDao = dataManager.getProjectDao();
        auxDao = dataManager.getClientDao();
        clientDao = auxDao;
    }

    public void saveProject(final Project project) {
        dataManager.executeInTransaction(new DaoManager.Work() {
            @Override
            public void run() {
                // The account id and version are set on the caller's object before addProject, so
                // they are visible to the caller afterwards.
                project.setAccountId(settings.getAccountId());
                long currentVersion = DateUtil.currentVersion(settings.getTimeZone(), settings.getLocale());
                project.setUpdateVersion(currentVersion);
                projectDao.addProject(project);
            }

        });
    }

    public Project findProject(final String uid) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                // Each call overwrites project with this lookup's result, replacing whatever an
                // earlier call stored there.
                project = projectDao.findByUid(uid);
            }
        });
        return project;
    }

    public List<Field> loadFields() {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                ArrayList<Field> list = new ArrayList<>();
                // Reads only uid and name from PROJECT, sorted by name without regard to case, so
                // 'alpha' comes before 'Beta'.
                Cursor cursor = projectDao.db.query(false, "PROJECT", new String[]{"uid", "name"}, null, null, null,
                        null, "name COLLATE NOCASE", null);
                // An empty table skips the loop and stores an empty list, never null.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(new Field(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                fields = list;
            }
        });
        return fields;
    }

    /**
     * Stamps account id and a fresh update version on the project, then adds it.
     */
    public static class SaveProjectTask implements DaoManager.Work {
        public final ProjectRepo repo;
        public final Project project;

        public SaveProjectTask(ProjectRepo repo, Project project) {
            this.repo = repo;
            this.project = project;
        }

        @Override
        public void run() {
            project.setAccountId(repo.settings.getAccountId());
            project.setUpdateVersion(DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale()));
            repo.projectDao.addProject(project);
        }
    }
}
