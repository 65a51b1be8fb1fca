package app.ui.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.task.TimeDeleteAction;
import app.db.task.TimeManager;
import app.dialog.BaseDialog;
import app.prefs.AppUtils;
import com.dormevo.timesheet.bean.Time;

/**
 * This handles the user delete a Time record.
 *
 */
public class TimeSaveListener2 implements BaseDialog.ResultListener {

	public final WorkTimeAddFragment activity;

	public TimeSaveListener2(WorkTimeAddFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object bean) {
		// delete time record from database.
		TimeManager timeManager = activity.timeRepository;
		Time time = activity.time;
		timeManager.dataManager.executeInTransaction(new TimeDeleteAction(timeManager, time));

		// if it is punch record, clear punch time preference.
		if (activity.time.getStatus() == 4) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.activity);
			String recordId = settings.getString("punchTimeUid", "");
			if (activity.time.getUid().equals(recordId)) {
				AppUtils.clearPunchPreferences(activity.activity);
			}
		}

		// Finishes only after the database delete has run.
		activity.finishWithResult();
	}

}
