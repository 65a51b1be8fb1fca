/*
 * Each constant repeats the R.id value of the same name, so calendar code can reach these view ids
 * through this class; renaming one of the resources breaks compilation here.
 */
package app.core.calendar.res;

import com.dormevo.timesheet.R;

/**
 * Names of R.id resources used through this holder.
 */
public final class ViewIds {
    public static final int dayview_addrecord = R.id.dayview_addrecord;
    public static final int dayview_date = R.id.dayview_date;
    public static final int dayview_frame = R.id.dayview_frame;
    public static final int dayview_linear = R.id.dayview_linear;
    public static final int dayview_record1 = R.id.dayview_record1;
    public static final int dayview_record2 = R.id.dayview_record2;
    public static final int vHoliday = R.id.vHoliday;
}
