/*
 * Connects a TimePickerDialog to a TimeSelectListener. It reads the hour and minute back from the
 * picker, pads each to two digits and passes "HH:mm" to the callback.
 */
package app.common;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.support.CommonHelper;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final TimeSelectListener callback;

    public TimeSetListener(TimeSelectListener callback) {
        this.callback = callback;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
        // The hour is read in 24-hour form whatever the display mode, so 9:05 in the evening gives
        // 21. An hour below 10 gets a leading zero, which turns 9 into "09".
        int hour = view.getCurrentHour();
        StringBuilder b = new StringBuilder();
        if(hour >= 10) {
            b.append("");
        } else {
            b.append("0");
        }

        b.append(hour);
        String theHour = b.toString();
        int minute = view.getCurrentMinute();
        String theMinute = minute >= 10?CommonHelper.padNumber("", minute):CommonHelper.padNumber("0", minute);
        this.callback.onTimeSelected(theHour + ":" + theMinute);
    }
}
