/*
 * Stores and loads TimeMileage rows in TIME_MILEAGE, the mileage records tied to a time entry by
 * timeUid. insertMileage writes a bean as a row, and readMileage reads a row back by positions
 * that follow the columns array. queryMileages uses that projection and readMileage to list one
 * entry's records.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.TimeMileage;

import app.prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeMileageDao extends BaseDao {

    /**
     * readMileage reads by index in this order, so the two must stay aligned. The bean's mileage
     * value is kept in the timeMileage column.
     */
    public static final String[] columns = {

            "timeUid",
            "mileageDate",
            "mileageTime",

            "startMileage",
            "endMileage",
            "timeMileage",
            "rate",

            "amount",
            "notes",
            "taxable",

            "updateVersion",
            "accountId",
            "uid"};

    public static final String[] COLUMNS = columns;

    public TimeMileageDao(SQLiteDatabase db) {
        super(db);
    }


    /**
     * Inserts one row from the bean. When the uid is empty, the generated one is also set on the
     * bean, so the caller keeps the stored key.
     */
    public void insertMileage(TimeMileage timeMileage) {

        ContentValues values = new ContentValues();

        values.put("timeUid", timeMileage.getTimeUid());
        values.put("mileageDate", timeMileage.getMileageDate());
        values.put("mileageTime", timeMileage.getMileageTime());

        values.put("startMileage", timeMileage.getStartMileage());
        values.put("endMileage", timeMileage.getEndMileage());
        values.put("timeMileage", timeMileage.getMileage());
        values.put("rate", timeMileage.getRate());

        values.put("amount", timeMileage.getAmount());
        values.put("notes", timeMileage.getNotes());
        values.put("taxable", timeMileage.isTaxable());

        values.put("updateVersion", timeMileage.getUpdateVersion());
        values.put("accountId", timeMileage.getAccountId());
        values.put("uid", timeMileage.getUid());
        // generate a uid when none is set
        if (TextUtils.isEmpty(timeMileage.getUid())) {
            timeMileage.setUid(generateUid());
            values.put("uid", timeMileage.getUid());
        }

        db.insert("TIME_MILEAGE", null, values);
    }

    /**
     * Reads the current cursor row by position. The mileage readings and rate come back as float
     * while amount is double, and taxable's stored 1 or 0 becomes a boolean via
     * AppUtils.isNonZero.
     */
    public final TimeMileage readMileage(Cursor c) {
        TimeMileage timeMileage = new TimeMileage();
        int i = 0;
        timeMileage.setTimeUid(c.getString(i++));
        timeMileage.setMileageDate(c.getString(i++));
        timeMileage.setMileageTime(c.getString(i++));
        timeMileage.setStartMileage(c.getFloat(i++));
        timeMileage.setEndMileage(c.getFloat(i++));
        timeMileage.setMileage(c.getFloat(i++));
        timeMileage.setRate(c.getFloat(i++));
        timeMileage.setAmount(c.getDouble(i++));
        timeMileage.setNotes(c.getString(i++));
        timeMileage.setTaxable(AppUtils.isNonZero(c.getInt(i++)));

        timeMileage.setUpdateVersion(c.getLong(i++));
        timeMileage.setAccountId(c.getInt(i++));
        timeMileage.setUid(c.getString(i++));
        return timeMileage;
    }

    /**
     * Lists one time entry's mileage rows, ordered by mileageDate and then mileageTime as text. A
     * null timeUid is bound as the text "null", and no match gives an empty list.
     */
    public List<TimeMileage> queryMileages(String timeUid) {
        List<TimeMileage> mileageList = new ArrayList<>();
        Cursor c = db.query(false, "TIME_MILEAGE",
                columns, "timeUid=?", new String[]{String.valueOf(timeUid)}, null, null,
                "mileageDate, mileageTime", null);
        if (c.moveToFirst()) {
            do {
                mileageList.add(readMileage(c));
            } while (c.moveToNext());
        }
        c.close();
        return mileageList;
    }

    /**
     * Same as readMileage.
     */
    public TimeMileage toBean(Cursor c) {
        return readMileage(c);
    }
}
