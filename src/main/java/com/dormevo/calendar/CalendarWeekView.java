/*
 * Shows one month as a grid of week rows, each row being a week-number cell followed by seven day
 * cells, filled from the hosting PunchFragment's timesheet and holiday data. calculateWeekRows
 * sizes the grid from year, month and the preferred first weekday, and runs whenever those change
 * before the adapter is refreshed. DayAdapter then walks the dates cell by cell, carrying the
 * current day and month position in its own fields from one getView call to the next. Tapping a
 * current-month day selects it and asks the fragment to reload; tapping the selected day again
 * opens the work time entry screen. Only year and month survive a saved-state round trip.
 */
package com.dormevo.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.util.DateUtil;

import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.SyncBean;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeAddActivity;
import com.dormevo.timesheet.bean.CalendarInfo;

import app.core.calendar.res.ColorIds;
import app.core.calendar.res.DrawableIds;
import app.core.calendar.res.LayoutIds;
import app.core.calendar.res.ViewIds;
import app.database.DaoManager;
import app.ui.fragment.PunchFragment;
import app.db.task.HolidayDetailRepo;
import app.prefs.AppUtils;

import java.util.Calendar;

public class CalendarWeekView extends LinearLayout {

    /**
     * Declares nothing; the adapter casts whatever is registered here to PunchFragment, so the
     * listener must be one before any cell is drawn.
     */
    public interface CalendarListener {

    }

    /**
     * Set by a day click and compared with each rendered date so the matching cell is selected
     * again when the grid is rebuilt.
     */
    public String           selectedDate;
    public Context          context;
    public GridView         gridView;
    public CalendarListener listener;
    public Resources        resources;
    /**
     * A Calendar.DAY_OF_WEEK value (1 = Sunday through 7 = Saturday) naming the weekday shown in
     * the first day column.
     */
    public int              weekStart;
    /**
     * Number of grid rows, either 5 or 6, set by calculateWeekRows.
     */
    public int              weekCount     = 5;
    /**
     * Used as a Calendar.MONTH value, so January is 0.
     */
    public int              month         = 0;
    public int              year          = 0;
    public int              daysInMonth   = 0;
    /**
     * Calendar.DAY_OF_WEEK of the 1st of the shown month.
     */
    public int              firstWeekday  = 0;

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Resources resources = context.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string; the default makes Sunday the first column, and a
        // non-numeric value throws NumberFormatException.
        weekStart = Integer.parseInt(prefs.getString("prefFirstDayOfWeek", "1"));

        this.resources = this.context.getResources();
        month = DateUtil.getMonth(DateUtil.getToday());
        year = DateUtil.getYear(DateUtil.getToday());
        // Must run before the adapter is attached, because getCount reads weekCount.
        calculateWeekRows();

        gridView = new CalendarGridView(this.context);

        gridView.setColumnWidth(GridView.AUTO_FIT);

        // Column 0 holds the week number and weekly totals, columns 1 to 7 the days; getCount and
        // the position % 8 in getView rely on this width.
        gridView.setNumColumns(8);

        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setScrollbarFadingEnabled(true);

        this.removeAllViews();
        this.addView(gridView);
        gridView.setAdapter(new DayAdapter());
    }

    /**
     * Counts the leading cells from the previous month plus the month's days and fits them into 5
     * or 6 rows. Example: weekStart 2 (Monday), a 31-day month starting on Sunday (1) needs 1 + 7
     * - 2 = 6 leading cells, 37 in total, so 6 rows.
     */
    public final void calculateWeekRows() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (firstWeekday != weekStart) {
            int days;
            if (weekStart < firstWeekday) {
                // The month starts later in the week than weekStart, so the gap is the plain
                // difference, e.g. Monday start, Wednesday 1st: 4 - 2 = 2 leading cells.
                days = firstWeekday - weekStart + daysInMonth;
            } else {
                // The 1st falls before weekStart in Calendar numbering, so the gap wraps around
                // the week end.
                days = firstWeekday + (7 - weekStart) + daysInMonth;
            }
            if (days <= 35) {
                weekCount = 5;
            } else {
                weekCount = 6;
            }
        } else {
            // A month whose 1st is weekStart has no leading cells and always gets 5 rows.
            weekCount = 5;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        CalendarState savedState = (CalendarState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.year = ((CalendarState) state).year;
        this.month = ((CalendarState) state).month;
        // Row count is recomputed before the refresh so getCount reports the restored month's
        // size.
        calculateWeekRows();
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new CalendarState(superState, this.year, this.month);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        listener = calendarListener;
    }

    /**
     * Adapter for calendar.
     */
    public class DayAdapter extends BaseAdapter {

        /**
         * These fields carry the walk through the dates between getView calls, so cells must be
         * requested in ascending position order starting at 0, where the walk restarts.
         */
        public int     prevMonthDays = 0;
        public int     dayNumber     = 0;
        /**
         * 0 while still in the previous month's tail, 1 once the shown month is reached.
         */
        public int     monthPhase    = 0;
        /**
         * Added to month when formatting a cell's date: -1 previous, 0 shown, 1 next month.
         */
        public int     monthOffset   = 0;
        /**
         * The day cell currently showing its add button instead of its records.
         */
        public View    selectedView;
        public final String    todayString;
        public final LayoutInflater inflater;

        public DayAdapter() {
            // Captured once when the adapter is built, so the today highlight follows the date at
            // that moment.
            todayString = DateUtil.getToday();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return weekCount * 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is inflated afresh, so visibility, colours and click listeners start from
            // the layout defaults each time.
            final View itemView = inflater.inflate(LayoutIds.calendar_dayview, parent, false);

            final FrameLayout linearLayoutFrame = itemView.findViewById(ViewIds.dayview_frame);
            final LinearLayout linearLayout = itemView.findViewById(ViewIds.dayview_linear);
            final TextView addButton = itemView.findViewById(ViewIds.dayview_addrecord);
            final TextView dateView = itemView.findViewById(ViewIds.dayview_date);
            final TextView record1View = itemView.findViewById(ViewIds.dayview_record1);
            final TextView record2View = itemView.findViewById(ViewIds.dayview_record2);
            final View vHoliday = itemView.findViewById(ViewIds.vHoliday);

            //column index, 0-7;
            int i = position % 8;

            // Column 1 does not advance, so it shows the same day that column 0 of its row moved
            // to; the week cell thus carries the row's first date.
            if (i != 1) {
                if (position == 0) {
                    if (firstWeekday != weekStart) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // For January this is -1, which the lenient Calendar rolls to December of
                        // the previous year.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        prevMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        int days;
                        int index = 7;
                        if (weekStart < firstWeekday) {
                            // One less than the leading cell count, since the first cell itself is
                            // one of them. Example: Monday start, Wednesday 1st, 30-day previous
                            // month: days = 1, so the grid starts at 29.
                            days = firstWeekday - weekStart - 1;
                        } else {
                            // Wrapped case, e.g. Monday start, Sunday 1st: 7 - 2 + 1 - 1 = 5, and
                            // a 31-day previous month starts the grid at 26.
                            days = index - weekStart + firstWeekday - 1;
                        }
                        dayNumber = prevMonthDays - days;
                        monthPhase = 0;
                        monthOffset = -1;
                    } else {
                        // No leading days, so the grid opens on the 1st.
                        dayNumber = 1;
                        monthPhase = 1;
                        monthOffset = 0;
                    }
                } else {
                    // After the previous month's last day the count restarts at 1 in the shown
                    // month; after the shown month's last day it restarts at 1 in the next month.
                    if (monthPhase == 0) {
                        if (dayNumber < prevMonthDays) {
                            dayNumber += 1;
                        } else {
                            dayNumber = 1;
                            monthPhase = 1;
                            monthOffset = 0;
                        }
                    } else {
                        if (dayNumber < daysInMonth) {
                            dayNumber += 1;
                        } else {
                            dayNumber = 1;
                            // monthPhase stays 1; the few next-month days never reach daysInMonth,
                            // so counting simply continues.
                            monthOffset = 1;
                        }
                    }
                }
            }

            final String date = DateUtil.formatDate(year, month + monthOffset, dayNumber);
            //Display by week
            if (i == 0) {
                // The week cell covers its first date through six days later, and the week number
                // is taken from the last of those days.
                String weekEnd = DateUtil.addDays(date, 6);
                int weekNum = DateUtil.getWeekNumber(weekEnd, weekStart);

                dateView.setText(weekNum + "");

                PunchFragment fragment = (PunchFragment) listener;
                // Loads totals for the whole week range, shown as hours only.
                CalendarInfo timesheet = fragment.timeManager.loadCalendarInfo(date, weekEnd);
                if (timesheet.getHours() != 0) {
                    record1View.setVisibility(View.VISIBLE);
                    // The amount text is filled but the view stays hidden.
                    record2View.setVisibility(View.GONE);
                    String str = DateUtil.formatHours(timesheet.getHours(), fragment.hourFormat);
                    record1View.setText(str);
                    record2View.setText(AppUtils.formatTwoDecimals(timesheet.getAmount()));
                } else {
                    record1View.setVisibility(View.GONE);
                    record2View.setVisibility(View.GONE);
                }
            } else {
                dateView.setText(dayNumber + "");

                PunchFragment fragment = (PunchFragment) listener;

                HolidayDetailSync holidayDetail = null;
                SyncBean holidayMaster = fragment.holidayMaster;
                if (holidayMaster != null) {
                    HolidayDetailRepo holidayDetailManager = fragment.holidayDetailManager;
                    String uid = holidayMaster.getUid();
                    DaoManager daoManager = holidayDetailManager.dataManager;
                    // Looks up a holiday of the fragment's holiday calendar for this date; the
                    // result is also left on the repository's detail field.
                    holidayDetail = holidayDetailManager.dao.queryByCalendarAndStartDate(uid, date);
                    holidayDetailManager.detail = holidayDetail;
                }

                // The marker appears only when the holiday starts on this exact date.
                if (holidayDetail != null && holidayDetail.getStartDate().equals(date)) {
                    vHoliday.setVisibility(View.VISIBLE);
                    vHoliday.setBackgroundResource(R.drawable.circle_holiday);
                }

                // A null end date asks for this single day.
                CalendarInfo timesheet = fragment.timeManager.loadCalendarInfo(date, null);
                if (timesheet.getHours() != 0) {
                    record1View.setVisibility(View.VISIBLE);
                    record2View.setVisibility(View.GONE);
                    int timeStatus = timesheet.getTimeStatus();
                    // Status 1 to 4 pick their own colour; any other status keeps the open colour.
                    int color = R.color.timesheetStatusOpen;
                    if (timeStatus == 1) {
                        color = R.color.timesheetStatusFollowup;
                    } else if (timeStatus == 2) {
                        color = R.color.timesheetStatusInvoiced;
                    } else if (timeStatus == 3) {
                        color = R.color.timesheetStatusPaid;
                    } else if (timeStatus == 4) {
                        color = R.color.timesheetStatusPunch;
                    }

                    record1View.setTextColor(fragment.resources.getColor(color));
                    record2View.setTextColor(fragment.resources.getColor(color));
                    String str = DateUtil.formatHours(timesheet.getHours(), fragment.hourFormat);
                    record1View.setText(str);
                    record2View.setText(AppUtils.formatTwoDecimals(timesheet.getAmount()));
                } else {
                    record1View.setVisibility(View.GONE);
                    record2View.setVisibility(View.GONE);
                }

                // Check if day is not within the current month
                if (monthOffset != 0) {
                    // Days of the neighbouring months are greyed and get no click listener.
                    int fontColorNotCurr = ColorIds.fontColorNotCurr;
                    record1View.setTextColor(resources.getColor(fontColorNotCurr));
                    record2View.setTextColor(resources.getColor(fontColorNotCurr));
                    dateView.setTextColor(resources.getColor(fontColorNotCurr));
                } else {
                    // First tap on a cell selects it; a tap on the already selected cell opens the
                    // entry screen.
                    itemView.setOnClickListener(new OnClickListener() {
                        long lastClickTime = 0;

                        @Override
                        public void onClick(View v) {
                            selectedDate = date;
                            if (selectedView == itemView) {
                                // Repeat taps within 700 ms of the previous one on this selected
                                // cell are ignored; lastClickTime starts at 0, so the first such
                                // tap always passes.
                                boolean timeout = System.currentTimeMillis() - lastClickTime < 700;
                                lastClickTime = System.currentTimeMillis();
                                if (timeout) {
                                    return;
                                }
                                PunchFragment fragment = (PunchFragment) listener;
                                ComponentActivity activity = fragment.activity;
                                Bundle bundle = new Bundle();
                                bundle.putInt("action_type", 1);
                                bundle.putString("chooseDate", selectedDate);
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(activity, WorkTimeAddActivity.class);
                                intent.putExtras(bundle);
                                // Request code 10 lets the activity route the result back.
                                activity.startActivityForResult(intent, 10);
                            } else {
                                linearLayout.setVisibility(View.INVISIBLE);
                                addButton.setVisibility(View.VISIBLE);
                                // Inform main to select day
                                PunchFragment fragment = (PunchFragment) listener;
                                // While needsReload is false a selection only arms the flag, so
                                // that selection does not trigger a reload.
                                if (fragment.needsReload) {
                                    fragment.selectedDate = selectedDate;
                                    fragment.loadTimes();
                                    fragment.refreshContent();
                                } else {
                                    fragment.needsReload = true;
                                }

                                // Reset View
                                if (selectedView != null) {
                                    // Returns the previously selected cell to its record display.
                                    selectedView.findViewById(ViewIds.dayview_linear).setVisibility(View.VISIBLE);
                                    selectedView.findViewById(ViewIds.dayview_addrecord).setVisibility(View.INVISIBLE);
                                }
                            }
                            // Recorded in both branches, so a second tap on this cell takes the
                            // open-entry path.
                            selectedView = itemView;
                        }
                    });
                    // Set background for selectedDate
                    if (date.equals(selectedDate)) {
                        // Selects the stored date again on rebind; because the view is new, this
                        // goes through the select branch.
                        itemView.performClick();
                    }

                    if (DateUtil.isWeekend(date)) {
                        dateView.setTextColor(resources.getColor(ColorIds.fontColorRed));
                    }
                    // Applied after the weekend colour, so today's white text wins on a weekend.
                    if (date.equals(todayString)) {
                        int bgColorToday = DrawableIds.circle;
                        dateView.setBackgroundResource(bgColorToday);
				        dateView.setTextColor(resources.getColor(ColorIds.bgColorWhite));
                    }
                }
            }
            return itemView;
        }
    }

    public static class CalendarState extends BaseSavedState {

        public final int year;
        public final int month;

        public CalendarState(Parcelable parcelable, int year, int month) {
            super(parcelable);
            this.year = year;
            this.month = month;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Fields must be written in the same order the parcel constructor reads them.
            out.writeInt(this.year);
            out.writeInt(this.month);
        }

        /**
         * Required by Parcelable so the framework can rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<CalendarState> CREATOR = new Parcelable.Creator<CalendarState>() {
            @Override
            public CalendarState createFromParcel(Parcel in) {
                return new CalendarState(in);
            }

            @Override
            public CalendarState[] newArray(int size) {
                return new CalendarState[size];
            }
        };

        private CalendarState(Parcel in) {
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
        }
    }

    public class CalendarGridView extends GridView{

		public CalendarGridView(Context context) {
			super(context);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			  //Height cannot be determined automatically, need to assign another int
			  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			  // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits; with
			  // AT_MOST the grid measures every row at full height instead of scrolling.
			  super.onMeasure(widthMeasureSpec, expandSpec);
		}
    }
}
