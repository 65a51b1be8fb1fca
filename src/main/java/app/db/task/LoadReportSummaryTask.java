/*
 * Fills the owner's reportsById map with report totals for a date range by calling the report
 * DAO's grouped queries. Key 0 holds totals by month for type 1, or by date for types 2 to 8. Keys
 * 1, 2 and 3 hold totals by project, client and status.
 */
package app.db.task;

import app.database.DaoManager;
import com.dormevo.timesheet.bean.Report;

import java.util.HashMap;
import java.util.List;

public class LoadReportSummaryTask implements DaoManager.Work {
    public final ReportLoader owner;
    public final int type;
    public final String startDate;
    public final String endDate;

    public LoadReportSummaryTask(ReportLoader owner, int type, String startDate, String endDate) {
        this.owner = owner;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void run() {
        // A fresh map replaces the old one each run, so for any other type key 0 is absent rather
        // than left over from an earlier run.
        owner.reportsById = new HashMap<Integer, List<Report>>();
        switch (type) {
            case 1:
                owner.reportsById.put(0, owner.reportDao.byMonth(startDate, endDate));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                owner.reportsById.put(0, owner.reportDao.byDate(startDate, endDate));
                break;
            default:
                break;
        }

        owner.reportsById.put(1, owner.reportDao.byProject(startDate, endDate));
        owner.reportsById.put(2, owner.reportDao.byClient(startDate, endDate));
        owner.reportsById.put(3, owner.reportDao.byStatus(startDate, endDate));
    }
}
