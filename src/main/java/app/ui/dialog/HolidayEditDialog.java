/*
 * Edits a single holiday record: its name and start date. The constructor adds a Delete button
 * only for records that already have a uid, then fills the fields from the holiday. Picking a date
 * writes straight into the holiday object. onPositive validates the name, then inserts a new
 * record through a SaveHolidayDetailSyncTask or updates an existing one directly through the DAO.
 * onNegative deletes through a DeleteHolidayDetailTask. Each of these paths reports to the result
 * listener and closes the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.timesheet.R;

import app.common.UiUtils;
import app.database.DaoManager;
import app.db.task.DeleteHolidayDetailTask;
import app.db.task.HolidayDetailRepo;
import app.db.task.SaveHolidayDetailSyncTask;
import app.prefs.AppUtils;
import app.util.DateUtil;

public class HolidayEditDialog extends BaseSelectDialog implements View.OnClickListener {

    public HolidayDetailRepo holidayRepo;
    public HolidayDetailSync holiday;
    public EditText nameEdit, dateEdit;
    /**
     * Short form of the user's date setting, used both when filling the date field and after each
     * pick.
     */
    public String dateFormat;
    public HolidayEditDialog(Context context, HolidayDetailSync holiday) {
        super(context);
        holidayRepo = new HolidayDetailRepo(context);
        this.holiday = holiday;
        dateFormat = AppUtils.toShortDateFormat(resources, settings.getDateFormat());
        view = LayoutInflater.from(context).inflate(R.layout.dialog_holiday_edit, null, false);
        builder = builder.setTitle(R.string.titleHoliday).setView(view).setPositiveButton(R.string.btnSave, null).setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // An empty uid marks a holiday that has not been stored yet, so no Delete button is
        // offered for it.
        if (!TextUtils.isEmpty(holiday.getUid())) {
            builder = builder.setNeutralButton(R.string.btnDelete, null);
        }

        dialog = builder.create();
        nameEdit = view.findViewById(R.id.etName);
        dateEdit = view.findViewById(R.id.etDate);
        dateEdit.setOnClickListener(this);

        nameEdit.setText(holiday.getName());
        dateEdit.setText(DateUtil.formatDate(holiday.getStartDate(), dateFormat));
    }

    /**
     * Queues the delete on the repo's DaoManager, then reports null rather than the holiday, and
     * closes the dialog.
     */
    @Override
    public void onNegative() {
        holidayRepo.daoManager.execute(new DeleteHolidayDetailTask(holidayRepo, holiday));
        resultListener.onResult(null);
        dialog.dismiss();
    }

    /**
     * An empty name sets an error, moves focus to the name field and stops; nothing is saved or
     * dismissed. The name is copied onto the holiday only when it passes.
     */
    @Override
    public void onPositive() {
        boolean cancel = false;
        String nameStr = nameEdit.getText().toString();

        if (TextUtils.isEmpty(nameStr)) {
            String errorMsg = resources.getString(R.string.errorEmpty);
            nameEdit.setError(errorMsg);
            nameEdit.requestFocus();
            cancel = true;
        } else {
            holiday.setName(nameStr);
        }

        if (!cancel) {
            // New holidays go through the save task on the DaoManager; existing ones are updated
            // by the direct DAO call below.
            if (TextUtils.isEmpty(holiday.getUid())) {
                holidayRepo.daoManager.execute(new SaveHolidayDetailSyncTask(holidayRepo, holiday));
                resultListener.onResult(holiday);
            } else {
                DaoManager daoManager = holidayRepo.daoManager;
                try {
                    // An existing holiday is updated directly through the DAO, with a fresh update
                    // version built from the sync time and the elapsed time stored with it.
                    holiday.setUpdateVersion(DateUtil.getUpdateVersion(holidayRepo.settings.getSyncTime(),
                            holidayRepo.settings.getElapsedTime()));
                    holidayRepo.dao.update(holiday);
                } catch (Throwable e) {
                    throw e;
                }
                resultListener.onResult(holiday);
            }
            dialog.dismiss();
        }
    }

    /**
     * The chosen date is stored on the holiday at once, so the object carries it even if the
     * dialog is later cancelled.
     */
    @Override
    public void onClick(View v) {
        if(v == dateEdit){
            UiUtils.showDatePicker(context, holiday.getStartDate(), new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String date) {
                    holiday.setStartDate(date);
                    dateEdit.setText(DateUtil.formatDate(holiday.getStartDate(), dateFormat));
                }
            });
        }
    }
}
