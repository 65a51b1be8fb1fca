package app.core.calendar.res;

import com.dormevo.timesheet.R;

/**
 * Names of R.color resources used through this holder.
 */
public final class ColorIds {
    public static final int bgColorWhite = R.color.bgColorWhite;
    public static final int fontColorNotCurr = R.color.fontColorNotCurr;
    public static final int fontColorRed = R.color.fontColorRed;
}
