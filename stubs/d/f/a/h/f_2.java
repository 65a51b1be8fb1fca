/* Stand-in for the date-range picker library (a DatePickerDialog with start and end tabs), which is not served. */
package d.f.a.h;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * A plain dialog with two date pickers (start and end). d(listener, ...) makes one with the given
 * range, g(day) sets the first day of the week, and confirming hands the chosen range to the
 * listener's a(...); months are zero-based as in Calendar.
 */
@SuppressWarnings("deprecation")
public class f_2 extends DialogFragment {

    /** What receives the chosen range (OnDateSetListener). */
    public interface d_2 {
        void a(f_2 dialog, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
    }

    private d_2 listener;
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    private int firstDayOfWeek;
    private DatePicker startPicker, endPicker;

    /** newInstance */
    public static f_2 d(d_2 listener, int startYear, int startMonth, int startDay, int endYear, int endMonth,
            int endDay) {
        f_2 dialog = new f_2();
        dialog.listener = listener;
        dialog.startYear = startYear;
        dialog.startMonth = startMonth;
        dialog.startDay = startDay;
        dialog.endYear = endYear;
        dialog.endMonth = endMonth;
        dialog.endDay = endDay;
        return dialog;
    }

    /** setFirstDayOfWeek (Calendar.SUNDAY .. Calendar.SATURDAY) */
    public void g(int day) {
        firstDayOfWeek = day;
        applyFirstDayOfWeek();
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public d_2 getListener() {
        return listener;
    }

    /** The range the dialog shows: start year, month, day, end year, month, day. */
    public int[] getRange() {
        return new int[] {startYear, startMonth, startDay, endYear, endMonth, endDay};
    }

    /** Hands a chosen range to the listener, as the OK button does. */
    public void choose(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        if (listener != null) {
            listener.a(this, startYear, startMonth, startDay, endYear, endMonth, endDay);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = new DatePicker(getActivity());
        startPicker.updateDate(startYear, startMonth, startDay);
        endPicker = new DatePicker(getActivity());
        endPicker.updateDate(endYear, endMonth, endDay);
        applyFirstDayOfWeek();
        layout.addView(startPicker);
        layout.addView(endPicker);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        choose(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void applyFirstDayOfWeek() {
        if (firstDayOfWeek >= 1 && firstDayOfWeek <= 7) {
            if (startPicker != null) {
                startPicker.setFirstDayOfWeek(firstDayOfWeek);
            }
            if (endPicker != null) {
                endPicker.setFirstDayOfWeek(firstDayOfWeek);
            }
        }
    }
}
