/*
 * Deletes one holiday detail row as a unit of work. It passes the HOLIDAY_DETAIL table name, the
 * sync bean's uid and a version computed from the repo's time zone and locale settings to the DAO.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.finance.library.bean.HolidayDetailSync;

public class DeleteHolidayDetailTask implements DaoManager.Work {
    public final HolidayDetailRepo repo;
    public final HolidayDetailSync sync;

    public DeleteHolidayDetailTask(HolidayDetailRepo repo, HolidayDetailSync sync) {
        this.repo = repo;
        this.sync = sync;
    }

    @Override
    public void run() {
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(),
                repo.settings.getLocale());
        repo.dao.updateVersionAndDelete("HOLIDAY_DETAIL", sync.getUid(), currentVersion);
    }
}
