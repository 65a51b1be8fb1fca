/*
 * Binds a list of Time rows into a RecyclerView, using each row's data type as its view type: 0
 * gives an entry row and any other value a summary header. The constructor reads display settings,
 * punch-clock state and a tag map once, and binding works from these cached fields. Each entry
 * that is currently running gets a RunningTimerTask on the shared Timer, ticking every second, and
 * runningTasks tracks it per holder so that rebinding a recycled holder cancels the old task
 * first. Clicks look up the row by its current adapter position and pass it to clickListener; long
 * clicks start a selection action mode on the owning activity.
 */
package app.timesheet.ui.worklist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.BasePrefs;
import app.common.CurrencyFormatter;
import app.util.DateUtil;
import app.db.task.TagLoader;
import app.prefs.AppUtils;
import app.ui.fragment.WorkTimeListFragment;
import app.util.InputValidator;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeListActivity;
import com.dormevo.timesheet.bean.Time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class populates time data to time list view.
 */
public class TimeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    /**
     * Source rows, indexed by position in getItemViewType, onBindViewHolder and the click
     * handlers, so the list must stay in step with the notify calls made on this adapter.
     */
    public List<Time> times;

    public Resources resources;
    public BasePrefs appSettings;
    public SharedPreferences preferences;
    public CurrencyFormatter moneyFormatter;

    /**
     * May be null; running entries then show the running icon but no ticking time.
     */
    public Timer timer;

    /**
     * timePattern formats start and end times. durationFormat holds the short date pattern that
     * AppUtils derives from dateFormatPattern and is passed to every DateUtil.formatDate call
     * here.
     */
    public String timePattern;
    public String dateFormatPattern;
    public String durationFormat;
    /**
     * Used only for elapsed milliseconds; the UTC zone makes a count format as a duration, for
     * example 3723000 ms as "1:02:03", with no local offset added.
     */
    public DateFormat timeFormat;

    /**
     * Keyed by tag uid and loaded once in the constructor, so tags added later are not shown until
     * a new adapter is built.
     */
    public Map<String, Tag> tagsById;
    public int decimalPlaces;
    /**
     * A value of 4 hides the date on entry rows; any other value is passed to DateUtil.formatDate.
     */
    public final int displayMode;
    /**
     * 1 groups by date, 2 by project and 3 by client: the header shows that field, and entry rows
     * hide the same field.
     */
    public int viewMode;
    public OnTimeClickListener clickListener;
    public OnTimeLongClickListener longClickListener;

    /**
     * Punch-clock state read from preferences. Only the entry whose uid equals punchTimeUid is
     * treated as the live punch; punchState 1 ticks, and 2 shows punchDurationMillis frozen.
     * currentTimeMillis is written by RunningTimerTask on each tick.
     */
    public int punchState;
    public long punchStartTime;
    public long currentTimeMillis;
    public long punchDurationMillis;
    public String punchTimeUid;

    /**
     * Holds at most one task per holder, so a recycled holder never has two timers writing into
     * its running text.
     */
    private final Map<TimeViewHolder, TimerTask> runningTasks = new HashMap<>();

    /**
     * Constructor.
     *
     * @param activity    the activity
     * @param timer       the timer that refreshes the running entry
     * @param times       this list is source data
     * @param displayMode the date display mode
     * @param viewMode    how the list is grouped
     */
    public TimeListAdapter(Activity activity, Timer timer,
                           List<Time> times, int displayMode, int viewMode) {
        this.activity = activity;
        this.times = times;
        this.displayMode = displayMode;
        this.timer = timer;
        this.viewMode = viewMode;
        resources = activity.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        appSettings = new BasePrefs(activity);
        moneyFormatter = new CurrencyFormatter(activity);
        // H:mm:ss in UTC turns a millisecond count straight into hours, minutes and seconds for
        // the running-time text.
        timeFormat = new SimpleDateFormat("H:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormatPattern = appSettings.getDateFormat();
        timePattern = appSettings.getTimePattern();
        // The short date pattern is derived here once from the user's date format, so rows do not
        // repeat the conversion on every bind.
        durationFormat = AppUtils.toShortDateFormat(resources, dateFormatPattern);
        decimalPlaces = appSettings.getDecimalPlace();

        // Defaults apply when nothing has been saved: zero times, and state 0, which neither ticks
        // nor shows a frozen duration.
        punchStartTime = preferences.getLong("punchStartTime", 0L);
        punchDurationMillis = preferences.getLong("punchDuringTime", 0L);
        punchState = preferences.getInt("punchState", 0);
        punchTimeUid = preferences.getString("punchTimeUid", "");

        // Builds the uid-to-tag map once, so binding can resolve each entry's comma-separated tag
        // uids without a database read.
        TagLoader dbTagLoader = new TagLoader(this.activity);
        tagsById = dbTagLoader.loadTagMap();
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's data type doubles as the view type, so onCreateViewHolder's check for viewType
        // 0 and the bind-time check for type 0 always agree on the holder class.
        Time time = times.get(position);
        return time.getDataType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Time t = times.get(position);
        int type = t.getDataType();
        if (type == 0) {
            // The cast holds because this row's view type was 0 when its holder was created.
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            // A recycled holder may still have a task ticking for the entry it showed before;
            // cancelling it stops stale elapsed time being written over the new row.
            TimerTask oldTask = runningTasks.remove(timeViewHolder);
            if (oldTask != null) {
                oldTask.cancel();
            }
            // In date grouping the header already shows the date, so entry rows drop it; likewise
            // project grouping drops the project and client grouping drops the client.
            if (viewMode == 1) {
                timeViewHolder.dateText.setVisibility(View.GONE);
            } else {
                if (displayMode == 4) {
                    timeViewHolder.dateText.setVisibility(View.GONE);
                } else {
                    timeViewHolder.dateText.setText(
                            DateUtil.formatDate(t.getDate1(), displayMode, durationFormat));
                }
                if (viewMode == 2) {
                    timeViewHolder.projectText.setVisibility(View.GONE);
                } else if (viewMode == 3) {
                    timeViewHolder.clientText.setVisibility(View.GONE);
                }
            }

            // Status 4 is the punch status, shown with "now" in place of an end time and without
            // hours or amount; every other status shows a finished entry.
            if (t.getStatus() != 4) {
                String date2Text = "";
                // A start that compares later than the end means the entry crosses midnight, so
                // the end day is appended, for example "22:00 - 02:00(15)" when date2 falls on the
                // 15th.
                if (t.getTime1().compareTo(t.getTime2()) > 0) {
                    date2Text = InputValidator.builderOf("(")
                            .append(DateUtil.formatPattern(t.getDate2(), "dd"))
                            .append(")").toString();
                }
                String timeText = DateUtil.formatTime(t.getTime1(), timePattern) + " - "
                        + DateUtil.formatTime(t.getTime2(), timePattern) + date2Text;
                timeViewHolder.durationText.setText(timeText);
                int overTime = t.getOverTime();
                if (overTime > 0) {
                    timeViewHolder.overTimeLayout.setVisibility(View.VISIBLE);
                    timeViewHolder.overTimeHourText.setText(AppUtils.formatDurationUnit(resources,
                            overTime, decimalPlaces));
                } else {
                    timeViewHolder.overTimeLayout.setVisibility(View.GONE);
                }
                timeViewHolder.hourText.setVisibility(View.VISIBLE);
                timeViewHolder.amountText.setVisibility(View.VISIBLE);
                timeViewHolder.hourText.setText(AppUtils.formatDurationUnit(resources,
                        t.getWorking(), decimalPlaces));
                // The amount shown is the work amount plus expenses plus mileage, for example 120
                // + 15 + 8 = 143 before currency formatting.
                timeViewHolder.amountText.setText(moneyFormatter.format(
                        t.getAmount() + t.getExpenseAmount() + t.getMileageAmount()));
                timeViewHolder.runningIcon.setVisibility(View.GONE);
                timeViewHolder.runningText.setVisibility(View.GONE);
            } else {
                timeViewHolder.durationText.setText(DateUtil.formatTime(t.getTime1(), timePattern)
                        + " - " + resources.getString(R.string.now));

                timeViewHolder.hourText.setVisibility(View.GONE);
                timeViewHolder.overTimeLayout.setVisibility(View.GONE);
                timeViewHolder.amountText.setVisibility(View.GONE);
                timeViewHolder.runningIcon.setVisibility(View.VISIBLE);
                timeViewHolder.runningText.setVisibility(View.VISIBLE);
                // Only the entry matching the stored punch uid gets live or frozen running text;
                // other status-4 entries hide it.
                if (t.getUid().equals(punchTimeUid)) {
                    if (punchState == 1) {
                        if (timer != null) {
                            TimerTask task = new RunningTimerTask(TimeListAdapter.this,
                                    timeViewHolder);
                            // The task is recorded before scheduling so that the next bind of this
                            // holder can find it and cancel it.
                            runningTasks.put(timeViewHolder, task);
                            // A delay of 0 draws the elapsed time at once, then it refreshes every
                            // 1000 ms.
                            timer.schedule(task, 0, 1000);
                        }
                    } else if (punchState == 2) {
                        // In state 2 no task is scheduled, and the stored duration is shown fixed.
                        timeViewHolder.runningText.setText(
                                timeFormat.format(punchDurationMillis));
                    }
                } else {
                    timeViewHolder.runningText.setVisibility(View.GONE);
                }
            }

            timeViewHolder.projectText.setText(t.getProjectName());
            timeViewHolder.clientText.setText(t.getClientName());
            // A colour of 0 counts as unset, and the default primary text colour is used instead.
            if (t.getProjectColor() != 0) {
                timeViewHolder.projectText.setTextColor(t.getProjectColor());
            } else {
                timeViewHolder.projectText.setTextColor(resources.getColor(R.color.primary_text));
            }
            if (t.getClientColor() != 0) {
                timeViewHolder.clientText.setTextColor(t.getClientColor());
            } else {
                timeViewHolder.clientText.setTextColor(resources.getColor(R.color.primary_text));
            }


            int resource;
            // Unknown status values fall back to the open icon, the same as status 0.
            switch (t.getStatus()) {
                case 0:
                    resource = R.drawable.status_timesheet_open;
                    break;
                case 1:
                    resource = R.drawable.status_timesheet_followup;
                    break;
                case 2:
                    resource = R.drawable.status_timesheet_invoiced;
                    break;
                case 3:
                    resource = R.drawable.status_timesheet_paid;
                    break;
                case 4:
                    resource = R.drawable.status_timesheet_punch;
                    break;
                default:
                    resource = R.drawable.status_timesheet_open;
            }
            timeViewHolder.statusIcon.setBackgroundResource(resource);

            if (t.isHasExpense()) {
                timeViewHolder.expenseIcon.setVisibility(View.VISIBLE);
            } else {
                timeViewHolder.expenseIcon.setVisibility(View.GONE);
            }

            if (t.isHasMileage()) {
                timeViewHolder.mileageIcon.setVisibility(View.VISIBLE);
            } else {
                timeViewHolder.mileageIcon.setVisibility(View.GONE);
            }

            // Notes are shown only when non-null and non-empty, so blank notes leave no empty
            // line.
            if (t.getNotes() != null && !"".equals(t.getNotes())) {
                timeViewHolder.notesText.setText(t.getNotes());
                timeViewHolder.notesText.setVisibility(View.VISIBLE);
            } else {
                timeViewHolder.notesText.setVisibility(View.GONE);
            }

            // Picked rows get the selection background, which the long-click selection mode relies
            // on to show which entries are chosen.
            if (t.isPicked()) {
                timeViewHolder.itemLayout.setBackgroundColor(
                        resources.getColor(R.color.selected_background_color));
            } else {
                timeViewHolder.itemLayout.setBackgroundColor(
                        resources.getColor(R.color.transparent));
            }

            LinearLayout tagLayout = timeViewHolder.tagLayout;
            String tag = t.getTagUids();
            // Tag chips are cleared first because the holder may be recycled; otherwise chips from
            // earlier rows would pile up.
            tagLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            if (!TextUtils.isEmpty(tag)) {
                // Tag uids are comma-separated, and any uid missing from tagsById is skipped
                // without a chip.
                String[] tagUids = tag.split(",");
                for (String tagUid : tagUids) {
                    Tag tag1 = tagsById.get(tagUid);
                    if (tag1 != null) {
                        // Inflated with no parent, so the chip's root layout parameters from XML
                        // are not applied; tagLayout assigns default ones when the chip is added.
                        View view = layoutInflater.inflate(R.layout.time_list_tag_item,
                                null);
                        TextView tvName = view.findViewById(R.id.tvName);
                        tvName.setText(tag1.getName());
                        tvName.setBackgroundColor(tag1.getColor());
                        tagLayout.addView(view);
                    }
                }
            }

        } else {
            // Header rows show the group name for the current viewMode together with that group's
            // totals, using the same sum and overtime rules as entry rows.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (viewMode == 1) {
                headerViewHolder.nameText.setText(
                        DateUtil.formatDate(t.getDate1(), displayMode, durationFormat));
            } else if (viewMode == 2) {
                headerViewHolder.nameText.setText(t.getProjectName());
            } else if (viewMode == 3) {
                headerViewHolder.nameText.setText(t.getClientName());
            }
            headerViewHolder.hourText.setText(AppUtils.formatDurationUnit(resources,
                    t.getWorking(), decimalPlaces));
            headerViewHolder.amountText.setText(moneyFormatter.format(
                    t.getAmount() + t.getExpenseAmount() + t.getMileageAmount()));
            int overTime = t.getOverTime();
            if (overTime > 0) {
                headerViewHolder.overTimeLayout.setVisibility(View.VISIBLE);
                headerViewHolder.overTimeHourText.setText(
                        AppUtils.formatDurationUnit(resources, overTime, decimalPlaces));
            } else {
                headerViewHolder.overTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only entry rows get click handlers; header rows are not clickable.
        if (viewType == 0) {
            View view = InputValidator
                    .inflate(parent, R.layout.adapter_time_list_item, parent, false);
            viewHolder = new TimeViewHolder(view);
            RecyclerView.ViewHolder finalViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, since
                    // it can shift after inserts or removals; NO_POSITION, given while a layout
                    // update is pending, is ignored.
                    int pos = finalViewHolder.getAdapterPosition();
                    if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                        Time t = times.get(pos);
                        clickListener.onItemClick(t);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // This assumes longClickListener is a
                    // WorkTimeListFragment.TimeLongClickListener; any other implementation fails
                    // the cast below.
                    int pos = finalViewHolder.getAdapterPosition();
                    if (longClickListener != null && pos != RecyclerView.NO_POSITION) {
                        Time t = times.get(pos);
                        // start the selection mode with the long-pressed entry picked
                        WorkTimeListFragment.TimeLongClickListener listener =
                                (WorkTimeListFragment.TimeLongClickListener) longClickListener;
                        WorkTimeListActivity listActivity = listener.fragment.activity;
                        // Selection mode starts only if none is active: all picks are cleared,
                        // this entry is picked and added, and the whole list is redrawn to update
                        // the backgrounds.
                        if (listActivity.actionMode == null) {
                            WorkTimeListActivity.ActionModeCallback callback = listActivity.new ActionModeCallback();
                            (listActivity.actionMode = listActivity.startSupportActionMode(callback))
                                    .setTitle(String.format(listActivity.resources.getQuantityString(R.plurals.rowSelect, 0),
                                            Integer.valueOf(0)));
                            listener.fragment.activity.setAllPicked(false);
                            t.setPicked(true);
                            listener.fragment.activity.addPicked(t);
                            listener.fragment.timeAdapter.notifyDataSetChanged();
                        }
                    }
                    // Returning true consumes the long press, even when nothing was started, so no
                    // ordinary click follows it.
                    return true;
                }
            });

        } else {
            View view = InputValidator
                    .inflate(parent, R.layout.time_list_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Interface for handling on time click event.
     */
    public interface OnTimeClickListener {
        void onItemClick(Time time);
    }

    /**
     * Marker for the handler of the time long click event.
     */
    public interface OnTimeLongClickListener {
    }


    /**
     * Caches a header row's views, looked up once when the holder is created.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView hourText;
        public final TextView amountText;
        public final TextView overTimeHourText;
        public final LinearLayout overTimeLayout;

        public HeaderViewHolder(View rowView) {
            super(rowView);
            nameText = rowView.findViewById(R.id.tvHeaderName);
            hourText = rowView.findViewById(R.id.tvHeaderHour);
            amountText = rowView.findViewById(R.id.tvHeaderAmount);
            overTimeHourText = rowView.findViewById(R.id.tvHeaderOTHour);
            overTimeLayout = rowView.findViewById(R.id.layoutOTHour);
        }
    }

    /**
     * Caches an entry row's views. It also serves as a runningTasks key, compared by identity
     * because ViewHolder does not override equals.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public final TextView projectText;
        public final TextView clientText;
        public final TextView durationText;
        public final TextView dateText;
        public final TextView hourText;
        public final TextView amountText;
        public final TextView overTimeHourText;
        public final TextView runningText;
        public final TextView notesText;
        public final ImageView runningIcon;
        public final ImageView statusIcon;
        public final ImageView expenseIcon;
        public final ImageView mileageIcon;
        public final LinearLayout overTimeLayout;
        public final LinearLayout itemLayout;
        public final LinearLayout tagLayout;

        public TimeViewHolder(View rowView) {
            super(rowView);
            dateText = rowView.findViewById(R.id.tvDate);
            durationText = rowView.findViewById(R.id.tvDurationTime);
            hourText = rowView.findViewById(R.id.tvHour);
            overTimeHourText = rowView.findViewById(R.id.tvOTHour);
            overTimeLayout = rowView.findViewById(R.id.layoutOTHour);
            runningText = rowView.findViewById(R.id.tvRunning);
            clientText = rowView.findViewById(R.id.tvClient);
            projectText = rowView.findViewById(R.id.tvProject);
            amountText = rowView.findViewById(R.id.tvAmount);
            notesText = rowView.findViewById(R.id.tvNotes);
            statusIcon = rowView.findViewById(R.id.ivStatus);
            expenseIcon = rowView.findViewById(R.id.ivExpense);
            mileageIcon = rowView.findViewById(R.id.ivMileage);
            runningIcon = rowView.findViewById(R.id.ivRunning);
            itemLayout = rowView.findViewById(R.id.llListItem);
            tagLayout = rowView.findViewById(R.id.layoutTag);
        }
    }
}
