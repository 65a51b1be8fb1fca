/*
 * Maps HolidayMasterSync beans to and from HOLIDAY_MASTER rows, each a holiday calendar identified
 * by country, language and year. There are two lookups by that triple: queryByCountryLanguageYear
 * returns the whole bean through fromCursor, and findUid returns only its uid. fetchSync and
 * findMaster both lead to the first, and findMaster derives the year from a date string.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.finance.library.bean.HolidayMasterSync;

import java.util.List;

public class HolidayMasterDao extends BaseDao {

    /**
     * fromCursor reads these by index, from 0 for name through 6 for uid. Changing the order here
     * means changing those indexes.
     */
    public static final String[] COLUMNS =
            {"name",
                    "language",
                    "country",
                    "year",
                    "updateVersion",
                    "accountId",
                    "uid"};

    public HolidayMasterDao(SQLiteDatabase db) {
        super(db);
    }


    public void insert(HolidayMasterSync holidayMaster) {
        ContentValues cv = new ContentValues();
        cv.put("name", holidayMaster.getName());
        cv.put("language", holidayMaster.getLanguage());
        cv.put("country", holidayMaster.getCountry());
        cv.put("year", holidayMaster.getYear());
        cv.put("updateVersion", holidayMaster.getUpdateVersion());
        cv.put("accountId", holidayMaster.getAccountId());
        cv.put("uid", holidayMaster.getUid());
        if(TextUtils.isEmpty(holidayMaster.getUid())){
            holidayMaster.setUid(generateUid());
            cv.put("uid", holidayMaster.getUid());
        }
        db.insert("HOLIDAY_MASTER", null, cv);
    }


    public final HolidayMasterSync fromCursor(Cursor cursor) {
        HolidayMasterSync holidayMaster = new HolidayMasterSync();
        holidayMaster.setName(cursor.getString(0));
        holidayMaster.setLanguage(cursor.getString(1));
        holidayMaster.setCountry(cursor.getString(2));
        holidayMaster.setYear(cursor.getInt(3));
        holidayMaster.setUpdateVersion(cursor.getLong(4));
        holidayMaster.setAccountId(cursor.getInt(5));
        holidayMaster.setUid(cursor.getString(6));
        return holidayMaster;
    }


    /**
     * Builds the filter "country=? and language=? and year=N". The int year is written into the
     * SQL text, while country and language are bound as parameters. Returns the first match or
     * null and closes the cursor.
     */
    public HolidayMasterSync queryByCountryLanguageYear(String country, String language, int year) {
        StringBuilder querySb = new StringBuilder();
        querySb.append("country").append("=? and ");
        querySb.append("language").append("=? and ");
        querySb.append("year").append("=").append(year);
        final Cursor cursor = db.query(false, "HOLIDAY_MASTER", COLUMNS, querySb.toString(),
                new String[]{String.valueOf(country), String.valueOf(language)}, null, null, null, null);
        HolidayMasterSync holidayMaster = null;
        if (cursor.moveToFirst()) {
            holidayMaster = fromCursor(cursor);
        }
        cursor.close();
        return holidayMaster;
    }

    /**
     * Uses the same filter as queryByCountryLanguageYear but selects only uid through rawQuery, so
     * column 0 is the uid. Returns null when no calendar matches.
     */
    public String findUid(String country, String language, int year) {
        StringBuilder querySb = new StringBuilder();
        querySb.append("select ");
        querySb.append("uid");
        querySb.append(" from ");
        querySb.append("HOLIDAY_MASTER");
        querySb.append(" where ");
        querySb.append("country").append("=? and ");
        querySb.append("language").append("=? and ");
        querySb.append("year").append("=").append(year);

        final Cursor cursor = db.rawQuery(querySb.toString(),
                new String[]{String.valueOf(country), String.valueOf(language)});
        String uid = null;
        if (cursor.moveToFirst()) {
            uid = cursor.getString(0);
        }
        cursor.close();
        return uid;
    }


    /**
     * Writes the identifying columns along with name and version, so an existing uid can be moved
     * to another country, language or year. accountId and uid keep their stored values.
     */
    public void update(HolidayMasterSync holidayMaster) {
        ContentValues cv = new ContentValues();
        cv.put("name", holidayMaster.getName());
        cv.put("language", holidayMaster.getLanguage());
        cv.put("country", holidayMaster.getCountry());
        cv.put("year", holidayMaster.getYear());
        cv.put("updateVersion", holidayMaster.getUpdateVersion());
        db.update("HOLIDAY_MASTER", cv, "uid=?", new String[]{String.valueOf(holidayMaster.getUid())});
    }

    /**
     * Issues one update per calendar, in list order, with no transaction of its own.
     */
    public void updateAll(List<HolidayMasterSync> holidayMasterList) {
        for (HolidayMasterSync holidayMaster : holidayMasterList) {
            update(holidayMaster);
        }
    }

    /**
     * Same as fromCursor.
     */
    public HolidayMasterSync toBean(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Same as queryByCountryLanguageYear.
     */
    public HolidayMasterSync fetchSync(String country, String language, int year) {
        return queryByCountryLanguageYear(country, language, year);
    }

    /**
     * The holiday calendar of the year the date ("yyyy-MM-dd...") falls in, or null.
     */
    public HolidayMasterSync findMaster(String country, String language, String date) {
        // Parses the first four characters of date as the year and ignores the rest. A string
        // shorter than four characters throws StringIndexOutOfBoundsException, and non-digits
        // there throw NumberFormatException.
        return queryByCountryLanguageYear(country, language, Integer.parseInt(date.substring(0, 4)));
    }
}
