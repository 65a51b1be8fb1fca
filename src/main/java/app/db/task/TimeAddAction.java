package app.db.task;

import com.dormevo.timesheet.bean.Time;

/**
 * Adds a new time (such as a punched-in entry); the work is TimeUpdateAction's, which refreshes
 * the project and client names, stamps account and version and inserts the time.
 */
public class TimeAddAction extends TimeUpdateAction {

    public TimeAddAction(TimeManager task, Time time) {
        super(task, time);
    }
}
