/*
 * Loads the holiday entries of one calendar from the database and then shows them in the holiday
 * fragment's list. loadData reads rows into a list kept on both the repository and the fragment;
 * onLoadFinished reads that fragment list to toggle the empty view and feed the adapter, so it
 * depends on loadData having run first.
 */
package app.ui.fragment;

import android.database.Cursor;
import android.view.View;

import app.database.HolidayDetailDao;
import app.db.task.HolidayDetailRepo;
import app.holiday.HolidayLoadable;

import com.dormevo.finance.library.bean.HolidayDetailSync;

import java.util.ArrayList;

/**
 * 加載節假日
 */
public class HolidayListCallback implements HolidayLoadable {

    public final HolidayFragment holidayFragment;

    public HolidayListCallback(HolidayFragment holidayFragment) {
        this.holidayFragment = holidayFragment;
    }

    @Override
    public void onLoadFinished() {
        HolidayFragment fragment = holidayFragment;
        if (fragment.holidayDetails.size() > 0) {
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter and its item-click wiring are made once, on the first finished load; later
        // loads only swap the list and notify.
        if (fragment.holidayAdapter != null) {
            fragment.holidayAdapter.holidays = fragment.holidayDetails;
            fragment.holidayAdapter.notifyDataSetChanged();
        } else {
            fragment.holidayAdapter = holidayFragment.new HolidayAdapter(holidayFragment.activity,
                    fragment.holidayDetails);
            holidayFragment.listView.setAdapter(holidayFragment.holidayAdapter);
            holidayFragment.listView.setOnItemClickListener(holidayFragment);
        }
    }

    @Override
    public void loadData() {
        HolidayFragment fragment = holidayFragment;
        HolidayDetailRepo repo = fragment.holidayRepo;
        String uid = fragment.holidaySync.getUid();
        HolidayDetailDao dao = repo.detailDao;
        ArrayList<HolidayDetailSync> details = new ArrayList<>();
        // Only rows whose calendarUid equals the synced calendar's uid are read, sorted by
        // startDate; each row becomes one detail via readDetail.
        Cursor cursor = dao.db.query(false, "HOLIDAY_DETAIL", HolidayDetailDao.COLUMNS, "calendarUid=?",
                new String[]{String.valueOf(uid)}, null, null, "startDate", null);
        if (cursor.moveToFirst()) {
            do {
                details.add(dao.readDetail(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        repo.details = details;
        fragment.holidayDetails = repo.details;
    }
}
