/*
 * Computes report totals from the TIMES table for a date range with raw SQL and stores them in the
 * owner's reportsById map. Each query sums amount, expense amount and mileage amount as the total
 * amount, and working plus overtime as the total hours. Key 0 gets totals per month for type 1 or
 * per day for types 2 to 8. Keys 1, 2 and 3 always get totals per project, client and status.
 * Every cursor is walked to the end and closed before the next query opens.
 */
package app.db.task;

import android.database.Cursor;

import app.database.DaoManager;
import app.prefs.AppUtils;
import com.dormevo.timesheet.bean.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportQueryTask implements DaoManager.Work {
    public final ReportLoader owner;
    public final String startDate;
    public final String endDate;
    public final int type;

    public ReportQueryTask(ReportLoader owner, int type, String startDate, String endDate) {
        this.owner = owner;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void run() {
        // A new map each run means a type outside 1 to 8 leaves key 0 unset rather than keeping an
        // earlier run's list.
        owner.reportsById = new HashMap<Integer, List<Report>>();
        // Bounds are compared as text. Appending 00:00 to the start and 24:00 to the end takes in
        // every row of both end days, because any time up to 23:59 sorts below 24:00 as a string.
        String[] dateArgs = new String[]{startDate + " 00:00", endDate + " 24:00"};
        switch (type) {
            case 1: {
                // totals per month
                ArrayList<Report> list = new ArrayList<>();
                // strftime('%m') yields the two-digit month, and grouping uses that month alone. A
                // range spanning more than one year therefore adds the same month of each year
                // together. Descending order puts 12 before 01.
                String sql = "select strftime('%m', date1) as reportMonth, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour   from TIMES where  date1>=?"
                        + " and date1<=? GROUP BY reportMonth ORDER BY reportMonth desc";
                Cursor cursor = owner.reportDao.db.rawQuery(sql, dateArgs);
                // When no rows match, the loop is skipped and key 0 gets an empty list rather than
                // null.
                if (cursor.moveToFirst()) {
                    do {
                        Report report = new Report();
                        report.setMonth(AppUtils.toMonth(cursor.getString(0)));
                        report.setAmount(cursor.getDouble(1));
                        report.setHour(cursor.getDouble(2));
                        list.add(report);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                owner.reportsById.put(0, list);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                // totals per day
                ArrayList<Report> list = new ArrayList<>();
                // date(date1) drops the time of day, so all entries of one day form a single
                // group, listed newest day first.
                String sql = "select date(date1) as reportDate, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour   from TIMES where  date1>=?"
                        + " and date1<=? GROUP BY reportDate ORDER BY reportDate desc";
                Cursor cursor = owner.reportDao.db.rawQuery(sql, dateArgs);
                if (cursor.moveToFirst()) {
                    do {
                        Report report = new Report();
                        report.setDate(cursor.getString(0));
                        report.setAmount(cursor.getDouble(1));
                        report.setHour(cursor.getDouble(2));
                        list.add(report);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                owner.reportsById.put(0, list);
                break;
            }
            default:
                break;
        }

        // totals per project
        ArrayList<Report> projectList = new ArrayList<>();
        // Groups are keyed by projectUid but listed by projectName, so two projects with the same
        // name stay separate rows, side by side.
        String projectSql = "select projectUid, projectName, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour   from TIMES where  date1>=?"
                + " and date1<=? GROUP BY projectUid ORDER BY projectName";
        Cursor projectCursor = owner.reportDao.db.rawQuery(projectSql, dateArgs);
        if (projectCursor.moveToFirst()) {
            do {
                Report report = new Report();
                report.setUid(projectCursor.getString(0));
                report.setName(projectCursor.getString(1));
                report.setAmount(projectCursor.getDouble(2));
                report.setHour(projectCursor.getDouble(3));
                projectList.add(report);
            } while (projectCursor.moveToNext());
        }
        projectCursor.close();
        owner.reportsById.put(1, projectList);

        // totals per client
        ArrayList<Report> clientList = new ArrayList<>();
        // Client totals follow the project pattern, with clientUid as the group key and clientName
        // used for order and display.
        String clientSql = "select clientUid, clientName, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour   from TIMES where  date1>=?"
                + " and date1<=? GROUP BY clientUid ORDER BY clientName";
        Cursor clientCursor = owner.reportDao.db.rawQuery(clientSql, dateArgs);
        if (clientCursor.moveToFirst()) {
            do {
                Report report = new Report();
                report.setUid(clientCursor.getString(0));
                report.setName(clientCursor.getString(1));
                report.setAmount(clientCursor.getDouble(2));
                report.setHour(clientCursor.getDouble(3));
                clientList.add(report);
            } while (clientCursor.moveToNext());
        }
        clientCursor.close();
        owner.reportsById.put(2, clientList);

        // totals per status
        ArrayList<Report> statusList = new ArrayList<>();
        // Status totals have no uid. The status value itself goes into the report's name, and rows
        // sort by that value.
        String statusSql = "select status, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour    from TIMES where  date1>=?"
                + " and date1<=? GROUP BY status ORDER BY status";
        Cursor statusCursor = owner.reportDao.db.rawQuery(statusSql, dateArgs);
        if (statusCursor.moveToFirst()) {
            do {
                Report report = new Report();
                report.setName(statusCursor.getString(0));
                report.setAmount(statusCursor.getDouble(1));
                report.setHour(statusCursor.getDouble(2));
                statusList.add(report);
            } while (statusCursor.moveToNext());
        }
        statusCursor.close();
        owner.reportsById.put(3, statusList);
    }
}
