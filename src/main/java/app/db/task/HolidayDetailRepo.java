/*
 * Holds the holiday detail DAO taken from the DaoManager, plus list and single-bean fields that
 * tasks working on holiday details can fill. detailDao is only a second name for dao.
 */
package app.db.task;

import android.content.Context;

import app.database.HolidayDetailDao;
import com.dormevo.finance.library.bean.HolidayDetailSync;

import java.util.List;

public class HolidayDetailRepo extends BaseTask {
    public final HolidayDetailDao dao;
    public List<HolidayDetailSync> details;
    public HolidayDetailSync detail;
    /**
     * The same DAO as dao.
     */
    public final HolidayDetailDao detailDao;

    public HolidayDetailRepo(Context c) {
        super(c);
        dao = dataManager.getHolidayDetailDao();
        detailDao = dao;
    }

}
