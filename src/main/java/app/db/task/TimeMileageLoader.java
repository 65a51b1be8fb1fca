/*
 * Collects the mileages of a list of time entries into one flat list by reading TIME_MILEAGE
 * through the mileage DAO's database. Client name, project name, status and tags are copied from
 * each parent entry onto its mileages. The list is handed back through the timeMileages field,
 * which the Work assigns and loadMileages returns after execute returns.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import app.database.DaoManager;
import app.database.TimeMileageDao;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeMileage;

import java.util.ArrayList;
import java.util.List;

public class TimeMileageLoader extends BaseTask {
    public List<TimeMileage> timeMileages;
    public final TimeMileageDao mileageDao;

    public TimeMileageLoader(Context c) {
        super(c);
        mileageDao = dataManager.getTimeMileageDao();
    }

    public List<TimeMileage> loadMileages(final List<Time> ts) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                ArrayList<TimeMileage> list = new ArrayList<>();
                // Entries whose hasMileage flag is false are skipped without a query. An empty
                // input list yields an empty result, not null.
                for (Time time : ts) {
                    if (time.isHasMileage()) {
                        // Rows are sorted by mileage date and then time. The result therefore
                        // follows the input order of entries and, within one entry, date and time
                        // order.
                        Cursor cursor = mileageDao.db.query(false, "TIME_MILEAGE", TimeMileageDao.COLUMNS,
                                "timeUid=?", new String[]{time.getUid()}, null,
                                null, "mileageDate, mileageTime", null);
                        if (cursor.moveToFirst()) {
                            do {
                                // each mileage takes over the values of its time entry
                                TimeMileage mileage = mileageDao.readMileage(cursor);
                                mileage.setClientName(time.getClientName());
                                mileage.setProjectName(time.getProjectName());
                                mileage.setStatus(time.getStatus());
                                mileage.setTagIds(time.getTagUids());
                                list.add(mileage);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                timeMileages = list;
            }

        });
        return timeMileages;
    }
}
