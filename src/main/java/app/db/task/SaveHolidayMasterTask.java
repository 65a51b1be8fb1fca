/*
 * Saves a holiday set and its days as one unit of work, inserting rows that are new and updating
 * rows already stored. The master bean is copied into a HolidayMasterSync and matched by country,
 * language and year. Each detail is then copied into a HolidayDetailSync, linked to the master's
 * uid and matched by that uid, start date and name. The caller's master and details are only read
 * through getters.
 */
package app.db.task;

import android.database.Cursor;
import android.text.TextUtils;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.finance.library.bean.HolidayDetail;
import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMaster;
import com.dormevo.finance.library.bean.HolidayMasterSync;

import java.util.List;

public class SaveHolidayMasterTask implements DaoManager.Work {
    public final HolidayMasterRepo repo;
    public final HolidayMaster master;
    public final List<HolidayDetail> details;

    public SaveHolidayMasterTask(HolidayMasterRepo repo, HolidayMaster master, List<HolidayDetail> details) {
        this.repo = repo;
        this.master = master;
        this.details = details;
    }

    @Override
    public void run() {
        HolidayMasterSync masterSync = new HolidayMasterSync();
        masterSync.setCountry(master.getCountry());
        masterSync.setLanguage(master.getLanguage());
        masterSync.setName(master.getName());
        masterSync.setYear(master.getYear());
        masterSync.setAccountId(repo.settings.getAccountId());
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(),
                repo.settings.getLocale());
        masterSync.setUpdateVersion(currentVersion);
        String uid = repo.masterDao.findUid(masterSync.getCountry(), masterSync.getLanguage(),
                masterSync.getYear());
        // A null or empty uid means no stored set for that country, language and year, so a new
        // row is inserted. Otherwise the found uid is copied in so that update targets the
        // existing row.
        if (TextUtils.isEmpty(uid)) {
            repo.masterDao.insert(masterSync);
        } else {
            masterSync.setUid(uid);
            repo.masterDao.update(masterSync);
        }

        for (HolidayDetail detail : details) {
            HolidayDetailSync detailSync = new HolidayDetailSync();
            detailSync.setStartDate(detail.getStartDate());
            detailSync.setName(detail.getName());
            // The link uses masterSync's uid as it stands after the insert or update above, so the
            // master must be saved before this loop runs.
            detailSync.setCalendarUid(masterSync.getUid());
            detailSync.setAccountId(repo.settings.getAccountId());
            currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(),
                    repo.settings.getLocale());
            detailSync.setUpdateVersion(currentVersion);
            // reuse the uid of an already stored holiday
            String calendarUid = detailSync.getCalendarUid();
            String startDate = detailSync.getStartDate();
            String name = detailSync.getName();
            String sql = "select uid from HOLIDAY_DETAIL where calendarUid=? and startDate=? and name=?";
            String detailUid = null;
            // Only the first matching row is used. With no match, detailUid stays null and the
            // detail is inserted.
            Cursor cursor = repo.detailDao.db.rawQuery(sql, new String[]{calendarUid, startDate, name});
            if (cursor.moveToFirst()) {
                detailUid = cursor.getString(0);
            }
            cursor.close();
            if (TextUtils.isEmpty(detailUid)) {
                repo.detailDao.insert(detailSync);
            } else {
                detailSync.setUid(detailUid);
                repo.detailDao.update(detailSync);
            }
        }
    }
}
