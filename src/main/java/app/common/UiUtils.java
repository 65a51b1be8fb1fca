/*
 * Android UI and connectivity helpers. isNetworkAvailable asks ConnectivityManager about the
 * active network. showDatePicker and showTimePicker open a system dialog set to the given value,
 * or to now when it is empty. They return the picked value through the caller's listener as a
 * zero-padded string: "yyyy-MM-dd" for dates, and "HH:mm" for times through TimeSetListener.
 */
package app.common;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.DatePicker;

import app.support.CommonHelper;
import app.util.DateUtil;

import java.util.Calendar;

public class UiUtils {
    public UiUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // When there is no active network at all, netInfo is null and the result is false.
            return netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED;
        }
    }

    public static void showDatePicker(Context context, String date, final UiUtils.DateSetListener dateSetListener) {
        context.getResources();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar;
        // A null or empty date opens the dialog on today; anything else is parsed by
        // DateUtil.parseDate.
        if(TextUtils.isEmpty(date)) {
            calendar = Calendar.getInstance();
        } else {
            calendar = DateUtil.parseDate(date);
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, so adding 1 turns month index 2 into 3, which is
                // then padded to "03".
                int m = view.getMonth() + 1;
                StringBuilder b = new StringBuilder();
                if(m >= 10) {
                    b.append("");
                } else {
                    b.append("0");
                }

                b.append(m);
                String stringMonth = b.toString();
                int d = view.getDayOfMonth();
                String stringDay = d >= 10?CommonHelper.padNumber("", d):CommonHelper.padNumber("0", d);
                // The year, padded month and padded day are joined with dashes.
                String resultDate = CommonHelper.newBuilder("").append(view.getYear()).append("-").append(stringMonth).append("-").append(stringDay).toString();
                dateSetListener.onDateSelected(resultDate);
            }
        };
        // MONTH stays 0-based, as the dialog expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // DatePicker.setFirstDayOfWeek exists only from API 21, so older versions keep the
        // default. The stored value follows Calendar's numbering, where 1 is Sunday.
        if(Build.VERSION.SDK_INT >= 21) {
            datePickerDialog.getDatePicker().setFirstDayOfWeek(Integer.parseInt(pref.getString("prefFirstDayOfWeek", "1")));
        }

        datePickerDialog.show();
    }

    public static void showTimePicker(Context context, String time, boolean hourIsSet, final TimeSelectListener timePickListener) {
        boolean is24Hour = hourIsSet;
        Calendar calendar;
        if(TextUtils.isEmpty(time)) {
            calendar = Calendar.getInstance();
        } else {
            // A non-empty time is parsed by DateUtil.parseTime, and an empty one opens the dialog
            // on the current time.
            calendar = DateUtil.parseTime(time);
        }

        TimeSetListener timeSetListener = new TimeSetListener(timePickListener);
        // hourIsSet picks 24-hour display.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour);
        timePickerDialog.show();
    }

    public interface DateSetListener {
        void onDateSelected(String date);
    }
}
