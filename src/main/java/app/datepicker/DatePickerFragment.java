/*
 * newInstance fills the start date, end date and listener fields, and onCreateDialog turns these
 * into two DatePickers through addPicker. The six date fields and firstDayOfWeek are saved as one
 * seven-int array and restored from it when the dialog is rebuilt. The listener is not saved, so
 * after the fragment is recreated it is null unless the host activity is a WorkTimeListActivity,
 * which then gets a DateRangeListener. OK reads the pickers' current values, not the fields.
 */
package app.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeListActivity;

import app.sync.DateRangeListener;

/**
 * Dialog that picks a date range: a start and an end date picker, one above the other. OK hands
 * both dates (months 0-based, as in Calendar) to the DateRangeSetListener.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Receives the range on OK; without one, OK only closes the dialog.
     */
    public DateRangeSetListener listener;
    public int startYear, startMonth, startDay;
    public int endYear, endMonth, endDay;
    /* Calendar.DAY_OF_WEEK numbering; 0 keeps the picker's default. */
    public int firstDayOfWeek;

    public interface DateRangeSetListener {
        void onDateSet(DatePickerFragment fragment, int startYear, int startMonth, int startDay,
                       int endYear, int endMonth, int endDay);
    }

    public static DatePickerFragment newInstance(DateRangeSetListener listener,
                                                 int startYear, int startMonth, int startDay,
                                                 int endYear, int endMonth, int endDay) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.startYear = startYear;
        fragment.startMonth = startMonth;
        fragment.startDay = startDay;
        fragment.endYear = endYear;
        fragment.endMonth = endMonth;
        fragment.endDay = endDay;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order is fixed as start year, month, day, end year, month, day, then firstDayOfWeek;
        // onCreateDialog reads the same indexes 0 to 6.
        outState.putIntArray("dateRange", new int[]{startYear, startMonth, startDay,
                endYear, endMonth, endDay, firstDayOfWeek});
    }

    /**
     * Takes effect only if called before the dialog is created, since addPicker reads it only
     * then.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restoring comes first so that addPicker below sees the saved dates and first weekday.
        if (savedInstanceState != null && savedInstanceState.getIntArray("dateRange") != null) {
            int[] d = savedInstanceState.getIntArray("dateRange");
            startYear = d[0];
            startMonth = d[1];
            startDay = d[2];
            endYear = d[3];
            endMonth = d[4];
            endDay = d[5];
            firstDayOfWeek = d[6];
        }
        if (listener == null && getActivity() instanceof WorkTimeListActivity) {
            listener = new DateRangeListener((WorkTimeListActivity) getActivity());
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The start picker is added first, so it sits above the end picker; both start from the
        // fields, and edits in the pickers are not written back to them.
        final DatePicker startPicker = addPicker(layout, R.string.lbStart, startYear, startMonth, startDay);
        final DatePicker endPicker = addPicker(layout, R.string.lbEnd, endYear, endMonth, endDay);
        // Wrapped in a ScrollView so the two stacked pickers stay reachable when they are taller
        // than the dialog.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scrollView)
                .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Months from getMonth are 0-based, so a day in March arrives as month
                            // 2.
                            listener.onDateSet(DatePickerFragment.this,
                                    startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(R.string.btnCancel, null)
                .create();
    }

    public final DatePicker addPicker(LinearLayout layout, int labelId, int year, int month, int day) {
        TextView label = new TextView(getActivity());
        label.setText(labelId);
        // These padding values are raw pixels and are not scaled by density.
        label.setPadding(32, 16, 32, 0);
        layout.addView(label);
        DatePicker picker = new DatePicker(getActivity());
        // The month is 0-based here too, so month 0 with day 31 shows 31 January of that year.
        picker.updateDate(year, month, day);
        // Calendar numbering: Calendar.MONDAY, value 2, makes each week start on Monday.
        if (firstDayOfWeek > 0) {
            picker.setFirstDayOfWeek(firstDayOfWeek);
        }
        layout.addView(picker);
        return picker;
    }
}
