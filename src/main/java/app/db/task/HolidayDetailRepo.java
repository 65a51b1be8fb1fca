package app.db.task;

import android.content.Context;

import app.prefs.AppPreferences;

import app.database.HolidayDetailDao;
import com.dormevo.finance.library.bean.HolidayDetailSync;

import java.util.List;

/**
 * Holds the holiday detail DAO used by the holiday detail save and delete tasks.
 */
public class HolidayDetailRepo extends BaseTask {
    public final HolidayDetailDao dao;
    public List<HolidayDetailSync> details;
    public HolidayDetailSync detail;
    public HolidayDetailSync holidayDetail;
    /**
     * The same DAO as dao, and the same preferences as settings.
     */
    public final HolidayDetailDao detailDao, holidayDetailDao;
    public final AppPreferences prefs;

    public HolidayDetailRepo(Context c) {
        super(c);
        dao = dataManager.getHolidayDetailDao();
        detailDao = holidayDetailDao = dao;
        prefs = settings;
    }

}
