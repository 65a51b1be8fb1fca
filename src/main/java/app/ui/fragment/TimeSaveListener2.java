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

	public final WorkTimeAddFragment fragment;

	public TimeSaveListener2(WorkTimeAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object bean) {
		// delete time record from database.
		TimeManager timeManager = fragment.timeRepository;
		Time time = fragment.time;
		timeManager.dataManager.executeInTransaction(new TimeDeleteAction(timeManager, time));

		// if it is punch record, clear punch time preference.
		if (fragment.time.getStatus() == 4) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
			String recordId = settings.getString("punchTimeUid", "");
			if (fragment.time.getUid().equals(recordId)) {
				AppUtils.clearPunchPreferences(fragment.activity);
			}
		}

		// Finishes only after the database delete has run.
		fragment.finishWithResult();
	}

}
