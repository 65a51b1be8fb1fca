/*
 * Runs once the delete dialog returns, whatever the result object is. If the project being deleted
 * is the currently selected one, the stored selection is first blanked both in SharedPreferences
 * and, through a transaction, in the preference table. The project is then deleted in its own
 * transaction and the screen closes.
 */
package app.ui.fragment;

import android.content.SharedPreferences;

import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Time;

import app.dialog.BaseDialog;
import app.db.task.DeleteProjectTask;
import app.db.task.PreferenceUpdateAction;
import app.db.task.ProjectRepo;
import app.prefs.PreferenceRepository;
import app.db.task.DataManager;

public class ProjectDeleteListener implements BaseDialog.ResultListener {
    public final ProjectAddFragment form;

    public ProjectDeleteListener(ProjectAddFragment form) {
        this.form = form;
    }

    @Override
    public void onResult(Object result) {
        // The project must have a non-null uid, since equals is called on it.
        if (form.project.getUid().equals(form.dbHelper.getProjectUid())) {
            SharedPreferences.Editor editor = form.dbHelper.preferences.edit();
            editor.putString(Time.prefProjectUid, "");
            // commit writes synchronously, so the cleared selection is stored before the delete
            // runs.
            editor.commit();

            PreferenceRepository preferenceRepository = form.preferenceRepository;
            Preference preference = new Preference("String", Time.prefProjectUid, "");
            DataManager dataManager = preferenceRepository.dataManager;
            dataManager.daoManager.executeInTransaction(new PreferenceUpdateAction(dataManager, preference));
        }
        ProjectRepo projectRepo = form.projectRepo;
        projectRepo.daoManager.executeInTransaction(new DeleteProjectTask(projectRepo, form.project));
        form.activity.finish();
    }
}
