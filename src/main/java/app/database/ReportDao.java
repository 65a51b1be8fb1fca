/*
 * Builds summary lists of time entries from the TIMES table as Report beans. The five get...Report
 * methods splice caller-supplied where and orderBy SQL text into a grouped query. For each group
 * they total amount plus expense and mileage amounts, and working plus overtime hours; the client
 * and project versions also left-join their tables to pick up a color. The by... methods run fixed
 * queries bounded by a start and end day through byRange, which uses a one-letter kind to decide
 * how to read the leading columns. The other public methods forward to these, and getReports also
 * adds a zero-based month.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.bean.Report;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppUtils;

public class ReportDao extends BaseDao {

    public ReportDao(SQLiteDatabase db) {
        super(db);
    }


    public List<Report> getClientReport(String where, String orderBy) {
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // A row whose amount, expenseAmount or mileageAmount is NULL adds nothing to totalAmount,
        // since NULL plus a number is NULL and sum skips NULLs. The same holds for working and
        // overTime.
        sql.append("select clientName, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour, color ");
        sql.append("  from ").append("TIMES times");
        // With a LEFT JOIN, entries whose clientUid matches no client are still counted. color is
        // not aggregated, so SQLite takes it from one row of each group.
        sql.append(" LEFT JOIN CLIENT client on times.clientUid=client.Uid");
        // where and orderBy are inserted as text, not bound. where must be a non-empty condition,
        // and orderBy either empty or a full ORDER BY clause; otherwise the statement is not valid
        // SQL.
        sql.append(" where ").append(where);
        sql.append(" GROUP BY clientName ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                report.setName(c.getString(0));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getDouble(2));
                report.setColor(c.getInt(3));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }

    public List<Report> getWeekdayReport(String where, String orderBy) {
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // strftime('%w') yields "0" for Sunday up to "6" for Saturday, so at most seven groups
        // come back.
        sql.append("select strftime('%w', date1) as reportDate, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour ");
        sql.append("  from ").append("TIMES");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY reportDate ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                // The weekday text, for example "3", goes through AppUtils.parseNonEmptyInt into
                // day.
                report.setDay(AppUtils.parseNonEmptyInt(c.getString(0)));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getDouble(2));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }

    public List<Report> getMonthReport(String where, String orderBy) {
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // Grouping on the two-digit month alone merges years, so January entries of any year all
        // fall into the "01" group.
        sql.append("select strftime('%m', date1) as reportMonth, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour ");
        sql.append("  from ").append("TIMES");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY reportMonth ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                // The month stays as text here, for example "07"; getReports turns it into an
                // index.
                report.setDate(c.getString(0));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getDouble(2));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }

    public List<Report> getProjectReport(String where, String orderBy) {
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select projectName, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour, color ");
        sql.append("  from ").append("TIMES times");
        // Same shape as getClientReport, but joined on projectUid and grouped by projectName.
        sql.append(" LEFT JOIN PROJECT project on times.projectUid=project.Uid");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY projectName ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                report.setName(c.getString(0));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getDouble(2));
                report.setColor(c.getInt(3));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }

    public List<Report> getStatusReport(String where, String orderBy) {
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // There is no join here, so rows carry no color, and the status value is stored as the
        // report's name.
        sql.append("select status, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour  ");
        sql.append("  from ").append("TIMES");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY status ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                report.setName(c.getString(0));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getDouble(2));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }

    /**
     * Same as getClientReport.
     */
    public List<Report> getClientHours(String where, String orderBy) {
        return getClientReport(where, orderBy);
    }

    /**
     * Same as getProjectReport.
     */
    public List<Report> getProjectHours(String where, String orderBy) {
        return getProjectReport(where, orderBy);
    }

    /**
     * Same as getStatusReport.
     */
    public List<Report> getStatusHours(String where, String orderBy) {
        return getStatusReport(where, orderBy);
    }

    /**
     * Same as getMonthReport, with each row's month also set as an index 0..11 ("01" is 0), as
     * the monthly chart reads it.
     */
    public List<Report> getReports(String where, String orderBy) {
        List<Report> reports = getMonthReport(where, orderBy);
        for (Report report : reports) {
            // Unlike byMonth, which stores toMonth's value as it is, this shifts the value down by
            // one.
            report.setMonth(AppUtils.toMonth(report.getDate()) - 1);
        }
        return reports;
    }

    /**
     * Same as getWeekdayReport.
     */
    public List<Report> queryGroupByDay(String where, String orderBy) {
        return getWeekdayReport(where, orderBy);
    }

    /**
     * Totals per month of the entries between startDate and endDate ("yyyy-MM-dd"), newest month
     * first.
     */
    public List<Report> byMonth(String startDate, String endDate) {
        // ORDER BY compares the two-digit month text, so "12" comes first and "01" last.
        return byRange("select strftime('%m', date1) as reportMonth, sum(amount+expenseAmount+mileageAmount), sum(working+overTime) from TIMES"
                + " where date1>=? and date1<=? GROUP BY reportMonth ORDER BY reportMonth desc", startDate, endDate, 'm');
    }

    /**
     * Totals per day of the entries between startDate and endDate, newest day first.
     */
    public List<Report> byDate(String startDate, String endDate) {
        // date() drops the time part of date1, so all entries on one day form one group, and the
        // yyyy-MM-dd text sorts in calendar order.
        return byRange("select date(date1) as reportDate, sum(amount+expenseAmount+mileageAmount), sum(working+overTime) from TIMES"
                + " where date1>=? and date1<=? GROUP BY reportDate ORDER BY reportDate desc", startDate, endDate, 'd');
    }

    /**
     * Totals per project of the entries between startDate and endDate.
     */
    public List<Report> byProject(String startDate, String endDate) {
        // Grouped on projectUid, so two projects with the same name stay apart. projectName is not
        // aggregated and comes from one row of each group.
        return byRange("select projectUid, projectName, sum(amount+expenseAmount+mileageAmount), sum(working+overTime) from TIMES"
                + " where date1>=? and date1<=? GROUP BY projectUid ORDER BY projectName", startDate, endDate, 'u');
    }

    /**
     * Totals per client of the entries between startDate and endDate.
     */
    public List<Report> byClient(String startDate, String endDate) {
        // Same as byProject, keyed on clientUid and clientName.
        return byRange("select clientUid, clientName, sum(amount+expenseAmount+mileageAmount), sum(working+overTime) from TIMES"
                + " where date1>=? and date1<=? GROUP BY clientUid ORDER BY clientName", startDate, endDate, 'u');
    }

    /**
     * Totals per status of the entries between startDate and endDate; the status goes into name.
     */
    public List<Report> byStatus(String startDate, String endDate) {
        // Kind 'n' reads status as the name, with no uid column before it.
        return byRange("select status, sum(amount+expenseAmount+mileageAmount), sum(working+overTime) from TIMES"
                + " where date1>=? and date1<=? GROUP BY status ORDER BY status", startDate, endDate, 'n');
    }

    /**
     * Runs one of the range queries above. The whole start and end days are included. kind tells
     * what the first column is: 'm' month, 'd' date, 'u' uid followed by a name, 'n' a name.
     */
    private List<Report> byRange(String sql, String startDate, String endDate, char kind) {
        List<Report> reports = new ArrayList<>();
        // Appending " 24:00" makes the upper bound sort after any "HH:mm" time on the end day, for
        // example "23:59", when date1 is compared as text.
        Cursor c = db.rawQuery(sql, new String[]{startDate + " 00:00", endDate + " 24:00"});
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                // i walks the columns. For 'm', 'd' and 'n' the sums are at 1 and 2; for 'u' the
                // uid is at 0, the name at 1 and the sums at 2 and 3.
                int i = 0;
                if (kind == 'm') {
                    report.setMonth(AppUtils.toMonth(c.getString(i++)));
                } else if (kind == 'd') {
                    report.setDate(c.getString(i++));
                } else {
                    if (kind == 'u') {
                        report.setUid(c.getString(i++));
                    }
                    report.setName(c.getString(i++));
                }
                report.setAmount(c.getDouble(i++));
                report.setHour(c.getDouble(i));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }
}
