package app.core.calendar.res;

import com.dormevo.timesheet.R;

/**
 * Names of R.drawable resources used through this holder.
 */
public final class DrawableIds {
    public static final int circle = R.drawable.circle;
}
