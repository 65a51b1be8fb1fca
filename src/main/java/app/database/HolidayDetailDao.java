/*
 * Maps HolidayDetailSync beans to and from HOLIDAY_DETAIL rows. Each row links a named startDate
 * to a calendar through calendarUid. Writes go through ContentValues keyed by uid, reads go
 * through fromCursor in COLUMNS order, and queryByCalendarAndStartDate finds one day of one
 * calendar.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.finance.library.bean.HolidayDetailSync;

import java.util.List;

public class HolidayDetailDao extends BaseDao {

    /**
     * fromCursor reads these by index, from 0 for calendarUid through 5 for uid. Keep this order
     * and those indexes in step.
     */
    public static final String[] COLUMNS =
            {
                    "calendarUid",
                    "startDate",
                    "name",
                    "updateVersion",
                    "accountId",
                    "uid"};

    public HolidayDetailDao(SQLiteDatabase db) {
        super(db);
    }


    public void insert(HolidayDetailSync calendarDetail) {
        ContentValues cv = new ContentValues();
        cv.put("calendarUid", calendarDetail.getCalendarUid());
        cv.put("startDate", calendarDetail.getStartDate());
        cv.put("name", calendarDetail.getName());
        cv.put("updateVersion", calendarDetail.getUpdateVersion());
        cv.put("accountId", calendarDetail.getAccountId());
        cv.put("uid", calendarDetail.getUid());
        // When the uid is null or empty, a generated one is set on the bean and used for the row,
        // so the caller can address the row afterwards.
        if(TextUtils.isEmpty(calendarDetail.getUid())){
            calendarDetail.setUid(generateUid());
            cv.put("uid", calendarDetail.getUid());
        }
        db.insert("HOLIDAY_DETAIL", null, cv);
    }


    public final HolidayDetailSync fromCursor(Cursor cursor) {
        HolidayDetailSync calendarDetail = new HolidayDetailSync();
        calendarDetail.setCalendarUid(cursor.getString(0));
        calendarDetail.setStartDate(cursor.getString(1));
        calendarDetail.setName(cursor.getString(2));
        calendarDetail.setUpdateVersion(cursor.getLong(3));
        calendarDetail.setAccountId(cursor.getInt(4));
        calendarDetail.setUid(cursor.getString(5));
        return calendarDetail;
    }


    /**
     * Returns the first row matching both calendarUid and startDate, or null. startDate is
     * compared as text, so the argument must use the same string format as the stored column. Both
     * values are bound as parameters, and the cursor is closed before returning.
     */
    public HolidayDetailSync queryByCalendarAndStartDate(String calendarId, String startDateStr) {

        final Cursor cursor = db.query(false, "HOLIDAY_DETAIL", COLUMNS,
                "calendarUid= ? and startDate=?",
                new String[]{String.valueOf(calendarId), String.valueOf(startDateStr)},
                null, null, null, null);
        HolidayDetailSync calendarDetail = null;
        if (cursor.moveToFirst()) {
            calendarDetail = fromCursor(cursor);
        }
        cursor.close();
        return calendarDetail;
    }


    /**
     * Writes only startDate, name and updateVersion. calendarUid, accountId and uid keep their
     * stored values, so this cannot move a day to another calendar.
     */
    public void update(HolidayDetailSync calendarDetail) {
        ContentValues cv = new ContentValues();
        cv.put("startDate", calendarDetail.getStartDate());
        cv.put("name", calendarDetail.getName());
        cv.put("updateVersion", calendarDetail.getUpdateVersion());
        db.update("HOLIDAY_DETAIL", cv, "uid=?", new String[]{String.valueOf(calendarDetail.getUid())});
    }

    /**
     * Issues one update per detail, in list order, with no transaction of its own.
     */
    public void updateAll(List<HolidayDetailSync> calendarDetailList) {
        for (HolidayDetailSync calendarDetail : calendarDetailList) {
            update(calendarDetail);
        }
    }

    /**
     * Same as fromCursor.
     */
    public HolidayDetailSync toBean(Cursor cursor) {
        return fromCursor(cursor);
    }

    public HolidayDetailSync readDetail(Cursor cursor) {
        return fromCursor(cursor);
    }
}
