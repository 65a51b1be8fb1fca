/*
 * List adapter that shows time entries for picking in a WorkTimePickerActivity, which must be the
 * context passed in. An entry with an empty uid is drawn with its own layout showing only the
 * picked mark. Every other entry shows the date, start and end time, the duration with any
 * overtime, the total amount and the project name. The hour format and short date format are read
 * once in the constructor, so later setting changes appear only in a new adapter. Formatting
 * relies on dateFormat, timeFormat, resources, inflater and currencyFormatter inherited from
 * BaseSettingsAdapter.
 */
package app.timesheet.ui.worklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimePickerActivity;
import com.dormevo.timesheet.bean.Time;

import app.resources.adapter.BaseSettingsAdapter;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.util.InputValidator;
import app.util.DateUtil;

import java.util.List;

/**
 * List adapter for the time picker.
 */
public class TimePickerAdapter extends BaseSettingsAdapter {

    public final WorkTimePickerActivity activity;

    public final int hourFormat;

    public final String shortDateFormat;
    public AppPreferences appPreferences;
    /**
     * Rows are read straight from this list, not from a copy.
     */
    public final List<Time> times;

    public TimePickerAdapter(Context context, List<Time> times) {
        super(context);
        this.times = times;
        // The cast throws ClassCastException when the context is not a WorkTimePickerActivity.
        this.activity = (WorkTimePickerActivity) context;
        this.appPreferences = new AppPreferences(activity);
        this.hourFormat = appPreferences.getHourFormat();
        // Derived from the inherited dateFormat.
        this.shortDateFormat = AppUtils.toShortDateFormat(resources, dateFormat);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a place in the list, not an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View rowView;
        Time item = times.get(position);
        // TextUtils.isEmpty treats a null uid like an empty one, so such an entry also gets the
        // all-item layout.
        if (TextUtils.isEmpty(item.getUid())) {
            rowView = inflater.inflate(R.layout.adapter_timepicker_all_item, null);
            ViewHolder holder = new ViewHolder();
            holder.pickedView = rowView.findViewById(R.id.picked);
            rowView.setTag(holder);

            if (item.isPicked()) {
                holder.pickedView.setVisibility(View.VISIBLE);
            } else {
                holder.pickedView.setVisibility(View.INVISIBLE);
            }
        } else {
            rowView = inflater.inflate(R.layout.adapter_timepicker_item, null);
            ViewHolder holder = new ViewHolder();
            holder.dateView = rowView.findViewById(R.id.tvDate);
            holder.durationTimeView = rowView.findViewById(R.id.tvDurationTime);
            holder.durationView = rowView.findViewById(R.id.tvDuration);
            holder.amountView = rowView.findViewById(R.id.tvAmount);
            holder.projectView = rowView.findViewById(R.id.tvProject);
            holder.pickedView = rowView.findViewById(R.id.picked);
            rowView.setTag(holder);

            // The pattern suffix " E" adds the weekday after the short date.
            holder.dateView.setText(DateUtil.formatDate(item.getDate1(), shortDateFormat + " E"));
            String dateSeparator = "";
            // When the start compares after the end, the span reaches into the end date, so that
            // date's day of month is appended, e.g. 22:00 - 06:00(15).
            if (item.getTime1().compareTo(item.getTime2()) > 0) {
                dateSeparator = InputValidator.newBuilder("(")
                        .append(DateUtil.formatDate(item.getDate2(), "dd"))
                        .append(")")
                        .toString();
            }
            holder.durationTimeView.setText(DateUtil.formatTime(item.getTime1(), timeFormat) + " - "
                    + DateUtil.formatTime(item.getTime2(), timeFormat) + dateSeparator);

            String durationTxt;

            // With overtime the text is the working duration, a space, the OT label, a colon and
            // the overtime, each formatted with hourFormat. Without overtime only the working
            // duration is shown.
            if (item.getOverTime() > 0) {
                durationTxt =
                        AppUtils.formatDurationUnit(resources, item.getWorking(), hourFormat)
                                + " "
                                + resources.getString(R.string.ot)
                                + ":"
                                + AppUtils.formatDurationUnit(resources, item.getOverTime(),
                                hourFormat);
            } else {
                durationTxt = AppUtils.formatDurationUnit(resources, item.getWorking(), hourFormat);
            }

            holder.durationView.setText(durationTxt);
            // The amount column is the sum of time, expense and mileage amounts, e.g. 80 + 12.5 +
            // 7.5 shows as 100 in the currency format.
            holder.amountView.setText(currencyFormatter.format(item.getAmount()
                    + item.getExpenseAmount()
                    + item.getMileageAmount()));
            holder.projectView.setText(item.getProjectName());
            if (item.isPicked()) {
                holder.pickedView.setVisibility(View.VISIBLE);
            } else {
                holder.pickedView.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    /**
     * Holds a row's views. The all-item layout fills only pickedView.
     */
    public class ViewHolder {
        public TextView dateView;
        public TextView durationTimeView;
        public TextView durationView;
        public TextView amountView;
        public TextView projectView;
        public ImageView pickedView;
    }
}
