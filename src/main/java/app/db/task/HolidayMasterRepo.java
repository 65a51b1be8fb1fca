/*
 * Gives holiday-master tasks the master and detail DAOs from the DaoManager. It also answers
 * whether a holiday set is already stored for a given country, language and year, by looking up
 * its uid.
 */
package app.db.task;

import android.content.Context;
import android.text.TextUtils;

import app.database.HolidayDetailDao;
import app.database.HolidayMasterDao;
import com.dormevo.finance.library.bean.HolidayMasterSync;

public class HolidayMasterRepo extends BaseTask {
    public final HolidayMasterDao masterDao;
    public final HolidayDetailDao detailDao;
    public HolidayMasterSync masterSync;
    public HolidayMasterSync holidayMasterSync;
    /**
     * The same DAO as masterDao.
     */
    public final HolidayMasterDao holidayMasterDao;

    public HolidayMasterRepo(Context c) {
        super(c);
        masterDao = dataManager.getHolidayMasterDao();
        detailDao = dataManager.getHolidayDetailDao();
        holidayMasterDao = masterDao;
    }

    public boolean exists(String country, String language, int year) {
        String uid = masterDao.findUid(country, language, year);
        // TextUtils.isEmpty treats null and the empty string alike, so either result from findUid
        // means no stored set and yields false.
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Same as exists.
     */
    public boolean holidayExist(String country, String language, int year) {
        return exists(country, language, year);
    }
}
