/*
 * Holds report state and the report DAO, which is stored on the shared DaoManager the first time
 * any loader needs it and reused afterwards.
 */
package app.db.task;

import android.content.Context;

import app.database.DaoManager;
import app.database.ReportDao;

import com.dormevo.timesheet.bean.Report;

import java.util.List;
import java.util.Map;

public class ReportLoader extends BaseTask {
    public List<Report> reports;
    /**
     * Groups reports under an Integer key.
     */
    public Map<Integer, List<Report>> reportsById;

    public final ReportDao reportDao;

    public ReportLoader(Context context) {
        super(context);
        DaoManager manager = dataManager;
        // the report DAO is created on first use and shared afterwards
        if (manager.reportDao == null) {
            manager.reportDao = new ReportDao(manager.getDatabase());
        }
        this.reportDao = manager.reportDao;
    }

}
