/*
 * Loads work times for export through the HolidayLoadable steps, sharing its state through fields
 * of the fragment. loadData computes the period for the fragment's page, reads the filter, builds
 * the where clause and picks a sort order from the export sort preferences. It then loads the
 * times into times with a copy in allTimes, and stores the summed amount of status 3 rows in
 * timeManager.amountTotal. onLoadFinished shows allTimes, so it needs loadData to have run first.
 */
package app.ui.fragment;

import android.database.Cursor;

import com.dormevo.timesheet.WorkTimeListActivity;

import java.util.ArrayList;

import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.util.DateUtil;

public class WorkTimeExportCallback implements HolidayLoadable {

    public final WorkTimeListFragment fragment;

    public WorkTimeExportCallback(WorkTimeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished() {
        this.fragment.refreshList(this.fragment.allTimes);
    }

    @Override
    public void loadData() {
        WorkTimeListActivity listActivity = this.fragment.activity;
        int defaultPeriod = listActivity.defaultPeriod;
        int pageIndex = this.fragment.pageIndex;
        // pageIndex serves as the period offset, so each page shows its own period.
        String[] period = DateUtil.getPeriodRange(this.fragment.dbHelper, defaultPeriod, pageIndex, listActivity.fromDate, listActivity.toDate);
        this.fragment.startDate = period[0];
        this.fragment.endDate = period[1];
        this.fragment.filter = this.fragment.dbHelper.getFilter();
        String queryWhereClause = AppUtils.buildInvoiceFilterQuery(this.fragment.filter, this.fragment.startDate, this.fragment.endDate, true);
        String sortOrder = "date1 desc";
        int sortType = this.fragment.dbHelper.preferences.getInt("prefExportSortType", 0);
        // Sort type 2 sorts by amount, 3 by client, 1 by project, and anything else by date; a
        // true flag means descending. For example, type 3 with prefExportSortClient false gives
        // clientName asc, date1 desc.
        if (sortType == 2) {
            sortOrder = this.fragment.dbHelper.preferences.getBoolean("prefExportSortAmount", true) ? "amount desc, date1 desc" : "amount asc, date1 desc";
        } else if (sortType == 3) {
            sortOrder = this.fragment.dbHelper.preferences.getBoolean("prefExportSortClient", true) ? "clientName desc, date1 desc" : "clientName asc, date1 desc";
        } else if (sortType == 1) {
            sortOrder = this.fragment.dbHelper.preferences.getBoolean("prefExportSortProject", true) ? "projectName desc, date1 desc" : "projectName asc, date1 desc";
        } else if (this.fragment.dbHelper.preferences.getBoolean("prefExportSortDate", true)) {
            sortOrder = "date1 desc";
        } else {
            sortOrder = "date1 asc";
        }

        this.fragment.times = this.fragment.timeManager.loadTimes(queryWhereClause, sortOrder);
        this.fragment.allTimes = new ArrayList<>();
        // A separate list with the same elements, so changes to the times list itself do not alter
        // allTimes.
        this.fragment.allTimes.addAll(this.fragment.times);

        // sum of all amounts of the times with status 3
        String statusWhereClause = queryWhereClause + " and status= 3";
        // Each matching row adds its amount, expense amount and mileage amount to a single SQL
        // sum.
        Cursor cursor = this.fragment.timeManager.timeDao.db.query(false, "TIMES",
                new String[]{"sum(amount+expenseAmount+mileageAmount)"}, statusWhereClause,
                null, null, null, null, null);
        // With no first row the total falls back to 0.0, and the cursor is closed before the value
        // is stored.
        double total = cursor.moveToFirst() ? cursor.getDouble(0) : 0.0;
        cursor.close();
        this.fragment.timeManager.amountTotal = total;
    }
}
