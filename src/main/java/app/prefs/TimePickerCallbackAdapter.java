/*
 * Bridges a TimePickerDialog to a TimeSelectListener. When the user sets a time, it builds a
 * zero-padded "HH:mm" string from the picker and passes that string to the callback.
 */
package app.prefs;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.common.TimeSelectListener;

public final class TimePickerCallbackAdapter implements TimePickerDialog.OnTimeSetListener {
    public final TimeSelectListener callback;

    public TimePickerCallbackAdapter(TimeSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Hour and minute are read back from the picker view, not from the hour and minute
        // parameters. Values under 10 get a leading zero, so 9 and 5 give "09:05" and 14 and 30
        // give "14:30".
        int h = view.getCurrentHour();
        String hourString = "";
        if (h >= 10) {
            hourString += h;
        } else {
            hourString = "0" + h;
        }
        int m = view.getCurrentMinute();
        String minuteString;
        if (m >= 10) {
            minuteString = "" + m;
        } else {
            minuteString = "0" + m;
        }
        callback.onTimeSelected(hourString + ":" + minuteString);
    }
}
