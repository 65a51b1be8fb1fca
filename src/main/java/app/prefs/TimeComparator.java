/*
 * Orders Time objects by date1 ascending, with undated ones first and two undated ones equal.
 * Entries on the same date are then ordered by time1, which must be non-null for those entries.
 */
package app.prefs;

import com.dormevo.timesheet.bean.Time;

import java.util.Comparator;

public class TimeComparator implements Comparator
{

    @Override
    public int compare(Object obj, Object obj1)
    {
        Time t1 = (Time)obj;
        Time t2 = (Time)obj1;
        if(t1.getDate1() == null)
            return t2.getDate1() == null ? 0 : -1;
        if(t2.getDate1() == null)
            return 1;
        int i = t1.getDate1().compareTo(t2.getDate1());
        if(i == 0)
            i = t1.getTime1().compareTo(t2.getTime1());
        return i;
    }

}
