/*
 * Stores one holiday detail as a unit of work. run stamps the caller's sync bean with the account
 * id and a version computed from the time zone and locale settings, then inserts it through the
 * repo's DAO.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.finance.library.bean.HolidayDetailSync;

public class SaveHolidayDetailSyncTask implements DaoManager.Work {
    public final HolidayDetailRepo repo;
    public final HolidayDetailSync sync;

    public SaveHolidayDetailSyncTask(HolidayDetailRepo repo, HolidayDetailSync sync) {
        this.repo = repo;
        this.sync = sync;
    }

    @Override
    public void run() {
        sync.setAccountId(repo.settings.getAccountId());
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(),
                repo.settings.getLocale());
        sync.setUpdateVersion(currentVersion);
        repo.dao.insert(sync);
    }
}
