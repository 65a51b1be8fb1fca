/*
 * Handles confirmation of the working-day dialog on the batch add screen: builds one time entry
 * per checked date from the template time, with its end date, working minutes and amount, and
 * saves them all with the screen's expenses and mileages in one transaction. It then returns the
 * template's first date as "chooseDate" and closes the activity and dialog.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import app.common.MoneyMath;
import app.util.DateUtil;
import app.db.task.ProjectTimeSave;
import app.dialog.BaseDialog;
import app.prefs.AppUtils;
import app.ui.dialog.WorkingDayDialog;

import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * 時間保存事件
 */
public class TimeSaveListener implements BaseDialog.ResultListener {
    public final WorkTimeAddBatchFragment fragment;
    public final List fields;
    public final WorkingDayDialog dialog;

    public TimeSaveListener(WorkTimeAddBatchFragment fragment, List fields, WorkingDayDialog dialog) {
        this.fragment = fragment;
        this.fields = fields;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object value) {
        ArrayList<Time> times = new ArrayList<>();
        Time time = fragment.time;
        time.setNotes(fragment.notesInput.getText().toString());
        time.setBonusRate(AppUtils.parseDoubleOrZero(fragment.bonusRateInput.getText().toString()));
        time.setAmountPerhour(AppUtils.parseDoubleOrZero(fragment.hourRateInput.getText().toString()));
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            // Each checked field's name becomes the entry's start date; with none checked an empty
            // list is still saved and the screen still closes.
            if (f.isChecked()) {
                Time timeNew = fragment.time.clone();
                timeNew.setDate1(f.getName());
                // A start time that compares greater than the end time means the shift runs past
                // midnight, so the end date is the next day.
                if (fragment.time.getTime1().compareTo(fragment.time.getTime2()) > 0) {
                    timeNew.setDate2(DateUtil.addDays(timeNew
                            .getDate1(), 1));
                } else {
                    timeNew.setDate2(timeNew.getDate1());
                }
                // Working minutes are the span from start to end minus breaks, then rounded by the
                // entry's method.
                timeNew.setWorking(AppUtils.roundWorkingTime(DateUtil.minutesBetween(timeNew.getDate1(),
                        timeNew.getTime1(), timeNew.getDate2(), timeNew.getTime2()) - timeNew.getBreaks(),
                        timeNew.getMethodId()));
                // Rate type 1 takes the flat-rate input as the amount and zeroes the hourly,
                // overtime and bonus fields.
                if (fragment.project.getRateType() == 1) {
                    timeNew.setAmountPerhour(0);
                    timeNew.setOverTime(0);
                    timeNew.setBonusRate(0);
                    timeNew.setAmount(AppUtils.parseDoubleOrZero(fragment.flatRateInput.getText()
                            .toString()));
                } else {
                    // E.g. 450 working minutes give 7.5 hours, which is rounded and multiplied by
                    // the hourly rate and by the bonus rate; the two products are added and
                    // rounded again.
                    double workAmount = timeNew.getAmountPerhour()
                            * MoneyMath.round(timeNew.getWorking() / 60.0);
                    double bonusAmount = timeNew.getBonusRate()
                            * MoneyMath.round(timeNew.getWorking() / 60.0);
                    timeNew.setOverTime(0);
                    timeNew.setAmount(MoneyMath.round(workAmount + bonusAmount));
                }

                times.add(timeNew);
            }
        }
        if (fragment.useDefaultDate) {
            fragment.dbHelper.saveDefaultTime(time);
            fragment.settingsHelper.saveTimeSettings(time);
        }
        fragment.workTimeRepository.dataManager.executeInTransaction(new ProjectTimeSave(
                fragment.workTimeRepository,times, fragment.timeExpenses, fragment.timeMileages, fragment.project));
        Intent result = new Intent();
        result.putExtra("chooseDate", fragment.time.getDate1());
        fragment.activity.setResult(Activity.RESULT_OK, result);
        fragment.activity.finish();
        dialog.dialog.dismiss();
    }
}
