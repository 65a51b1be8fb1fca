/*
 * Handles the confirm result of a delete dialog on the client edit screen. It first clears the
 * default-client preference if it points at this client, then queues the client's deletion and
 * closes the screen. It reads the client, preference helpers and client manager from the activity,
 * so the activity must have set them before the dialog answers.
 */
package app.sync;

import android.content.SharedPreferences;

import com.dormevo.timesheet.ClientAddActivity;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Time;

import app.db.task.ClientDeleteAction;
import app.db.task.ClientTask;
import app.db.task.DataManager;
import app.db.task.PreferenceUpdateAction;
import app.dialog.BaseDialog;
import app.prefs.PreferenceRepository;

public class ClientAddListener implements BaseDialog.ResultListener {
    public final ClientAddActivity activity;

    public ClientAddListener(ClientAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Clear the stored default client when it is the one being deleted
        if (activity.client.getUid().equals(activity.preferenceHelper.getDefaultClientUid())) {
            SharedPreferences.Editor editor = activity.preferenceHelper.preferences.edit();
            editor.putString(Time.prefClientUid, "");
            // commit writes synchronously, so the local preference is already empty before the
            // same change is queued for the stored preference record below.
            editor.commit();
            PreferenceRepository preferenceRepository = activity.preferenceRepository;
            Preference preference = new Preference(
                    "String", Time.prefClientUid, "");
            DataManager dataManager = preferenceRepository.preferenceStore;
            dataManager.repository.execute(new PreferenceUpdateAction(dataManager, preference));
        }

        ClientAddActivity act = activity;
        ClientTask clientTask = act.clientManager;
        // The client is queued for deletion after the preference update, and the screen closes
        // without waiting for either task.
        clientTask.dataManager.execute(new ClientDeleteAction(clientTask, act.client));
        activity.finish();
    }
}
