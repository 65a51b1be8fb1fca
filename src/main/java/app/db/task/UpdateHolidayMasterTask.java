/*
 * Stores a holiday master sync bean as a unit of work. run stamps it with the account id and a
 * version from the time zone and locale settings, then passes it to the master DAO's insert.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.finance.library.bean.HolidayMasterSync;

public class UpdateHolidayMasterTask implements DaoManager.Work {
    public final HolidayMasterRepo repo;
    public final HolidayMasterSync sync;

    public UpdateHolidayMasterTask(HolidayMasterRepo repo, HolidayMasterSync sync) {
        this.repo = repo;
        this.sync = sync;
    }

    @Override
    public void run() {
        sync.setAccountId(repo.settings.getAccountId());
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(),
                repo.settings.getLocale());
        sync.setUpdateVersion(currentVersion);
        repo.masterDao.insert(sync);
    }
}
