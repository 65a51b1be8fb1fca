package app.db.task;

import com.dormevo.timesheet.bean.Time;

/**
 * The refresh and stamping of TimeUpdateAction for a time that has no row yet: it is inserted as
 * a new row.
 */
public class TimeAddAction extends TimeUpdateAction {

    public TimeAddAction(TimeManager task, Time time) {
        super(task, time);
    }

    @Override
    public void store() {
        task.timeDao.insertTime(time);
    }
}
