package app.core.calendar.res;

import com.dormevo.timesheet.R;

/**
 * Names of R.layout resources used through this holder.
 */
public final class LayoutIds {
    public static final int calendar_dayview = R.layout.calendar_dayview;
}
