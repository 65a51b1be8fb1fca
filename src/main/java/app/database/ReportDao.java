package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.bean.Report;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppUtils;

/**
 * Grouped totals over TIMES. The where and orderBy arguments are pasted into the SQL text exactly
 * as given.
 */
public class ReportDao extends BaseDao {

    public ReportDao(SQLiteDatabase db) {
        super(db);
    }


    /**
     * where must be a non-empty condition, because the keyword is always emitted. orderBy follows
     * GROUP BY, so it must carry its own ORDER BY or be empty.
     */
    public List<Report> getClientReport(String where, String orderBy) {
        // When nothing matches, every report returns an empty list, never null.
        List<Report> reports = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // If amount, expenseAmount or mileageAmount is NULL on a row, the sum of the three is NULL
        // and the row adds nothing to totalAmount.
        sql.append("select clientName, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour, color ");
        sql.append("  from ").append("TIMES times");
        // The LEFT JOIN keeps entries with no matching client; their color is NULL. Conditions may
        // use the aliases times and client.
        sql.append(" LEFT JOIN CLIENT client on times.clientUid=client.Uid");
        sql.append(" where ").append(where);
        // Clients sharing a name fall into one group, and color comes from one row of that group.
        sql.append(" GROUP BY clientName ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
                report.setName(c.getString(0));
                report.setAmount(c.getDouble(1));
                report.setHour(c.getInt(2));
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
        // strftime('%w') yields '0' for Sunday through '6' for Saturday, or NULL when date1 is not
        // a date SQLite can read.
        sql.append("select strftime('%w', date1) as reportDate, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour ");
        sql.append("  from ").append("TIMES");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY reportDate ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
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
        // '%m' yields two-digit month text, for example '03' for March, which is kept as text in
        // setDate.
        sql.append("select strftime('%m', date1) as reportMonth, sum(amount+expenseAmount+mileageAmount) as totalAmount, sum(working+overTime) as totalHour ");
        sql.append("  from ").append("TIMES");
        sql.append(" where ").append(where);
        sql.append(" GROUP BY reportMonth ").append(orderBy);
        Cursor c = db.rawQuery(sql.toString(), null);
        if (c.moveToFirst()) {
            do {
                Report report = new Report();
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
        // This follows the same rules as the client report but joins on projectUid. Projects
        // sharing a name merge into one row.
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
                report.setHour(c.getInt(2));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }
}
