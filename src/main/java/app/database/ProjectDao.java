/*
 * Maps Project beans to the PROJECT table: name, price and bonus rate, start and end times, three
 * hour/rate pairs each for daily, weekly, biweekly and monthly overtime, weekend and holiday
 * rates, client, breaks, rate type, currency and color, plus updateVersion, accountId and uid.
 * addProject inserts, updateProject rewrites by uid, and findByUid reads the first row matching a
 * uid through cursorToProject. The reader takes values by position, so it depends on the query
 * projecting the columns array in its exact order. updateAll and the three cursor aliases build on
 * these methods.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Project;

import java.util.List;

public class ProjectDao extends BaseDao {


    /**
     * Holds 42 names, and position i is the column cursorToProject reads at index i (clientUid 33,
     * color 38, uid 41). Adding a name at position k shifts every reader index from k on by one,
     * so the array and the reader must be changed together. COLUMNS is the same array.
     */
    public static final String[] columns = { "name", "price", "bonusRate",
            "methodId", "startTime", "endTime", "dailyOtHr1",
            "dailyOtRate1", "dailyOtHr2", "dailyOtRate2", "dailyOtHr3",
            "dailyOtRate3", "weekendOtRate", "holidayOtRate", "otType",
            "weeklyOtHr1", "weeklyOtRate1", "weeklyOtHr2", "weeklyOtRate2",
            "weeklyOtHr3", "weeklyOtRate3", "biweeklyOtHr1",
            "biweeklyOtRate1", "biweeklyOtHr2", "biweeklyOtRate2",
            "biweeklyOtHr3", "biweeklyOtRate3", "monthlyOtHr1",
            "monthlyOtRate1", "monthlyOtHr2", "monthlyOtRate2",
            "monthlyOtHr3", "monthlyOtRate3", "clientUid",
            "breaks", "rateType", "currencyCode", "currencySymbol", "color","updateVersion","accountId","uid"};

    public static final String[] COLUMNS = columns;

    public ProjectDao(SQLiteDatabase db) {
        super(db);
    }



    /**
     * Key order in ContentValues does not matter, so color can be put second here although it is
     * column 38 in the array.
     */
    public void addProject(Project c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("color", c.getColor());
        values.put("price", c.getPrice());
        values.put("bonusRate", c.getBonusRate());
        values.put("methodId", c.getMethodId());
        values.put("startTime", c.getStartTime());
        values.put("endTime", c.getEndTime());
        // Each overtime tier is stored as an hour column next to its rate column, with three tiers
        // per period.
        values.put("dailyOtHr1", c.getDailyOtHr1());
        values.put("dailyOtRate1", c.getDailyOtRate1());
        values.put("dailyOtHr2", c.getDailyOtHr2());
        values.put("dailyOtRate2", c.getDailyOtRate2());
        values.put("dailyOtHr3", c.getDailyOtHr3());
        values.put("dailyOtRate3", c.getDailyOtRate3());
        values.put("weekendOtRate", c.getWeekendOtRate());
        values.put("holidayOtRate", c.getHolidayOtRate());
        values.put("otType", c.getOtType());
        values.put("weeklyOtHr1", c.getWeeklyOtHr1());
        values.put("weeklyOtRate1", c.getWeeklyOtRate1());
        values.put("weeklyOtHr2", c.getWeeklyOtHr2());
        values.put("weeklyOtRate2", c.getWeeklyOtRate2());
        values.put("weeklyOtHr3", c.getWeeklyOtHr3());
        values.put("weeklyOtRate3", c.getWeeklyOtRate3());

        values.put("biweeklyOtHr1", c.getBiweeklyOtHr1());
        values.put("biweeklyOtRate1", c.getBiweeklyOtRate1());
        values.put("biweeklyOtHr2", c.getBiweeklyOtHr2());
        values.put("biweeklyOtRate2", c.getBiweeklyOtRate2());
        values.put("biweeklyOtHr3", c.getBiweeklyOtHr3());
        values.put("biweeklyOtRate3", c.getBiweeklyOtRate3());

        values.put("monthlyOtHr1", c.getMonthlyOtHr1());
        values.put("monthlyOtRate1", c.getMonthlyOtRate1());
        values.put("monthlyOtHr2", c.getMonthlyOtHr2());
        values.put("monthlyOtRate2", c.getMonthlyOtRate2());
        values.put("monthlyOtHr3", c.getMonthlyOtHr3());
        values.put("monthlyOtRate3", c.getMonthlyOtRate3());

        // clientUid is stored as a plain string, and nothing here checks that a client with that
        // uid exists.
        values.put("clientUid", c.getClientUid());
        values.put("breaks", c.getBreaks());
        values.put("rateType", c.getRateType());
        values.put("currencyCode", c.getCurrencyCode());
        values.put("currencySymbol", c.getCurrencySymbol());
        values.put("updateVersion", c.getUpdateVersion());
        values.put("accountId", c.getAccountId());
        values.put("uid", c.getUid());
        // A null or empty uid is replaced by generateUid's value, which is stored on the bean as
        // well and overwrites the uid put just above.
        if (TextUtils.isEmpty(c.getUid())) {
            c.setUid(generateUid());
            values.put("uid", c.getUid());
        }
        db.insert("PROJECT", null, values);
    }

    // Reads a row in the order of columns
    public final Project cursorToProject(Cursor c) {
        // Needs a cursor projected with columns and positioned on a row. The getter per position
        // must match how values were stored: floats for price, rates and hours; ints for methodId,
        // otType, breaks, color and accountId; a short for rateType; a long for updateVersion.
        Project project = new Project();
        project.setName(c.getString(0));
        project.setPrice(c.getFloat(1));
        project.setBonusRate(c.getFloat(2));
        project.setMethodId(c.getInt(3));

        project.setStartTime(c.getString(4));
        project.setEndTime(c.getString(5));

        // Indexes 6 to 32 read the overtime hour/rate pairs in columns order, with the weekend and
        // holiday rates at 12 and 13 and otType at 14 between the daily and weekly tiers.
        project.setDailyOtHr1(c.getFloat(6));
        project.setDailyOtRate1(c.getFloat(7));
        project.setDailyOtHr2(c.getFloat(8));
        project.setDailyOtRate2(c.getFloat(9));
        project.setDailyOtHr3(c.getFloat(10));
        project.setDailyOtRate3(c.getFloat(11));
        project.setWeekendOtRate(c.getFloat(12));
        project.setHolidayOtRate(c.getFloat(13));
        project.setOtType(c.getInt(14));

        project.setWeeklyOtHr1(c.getFloat(15));
        project.setWeeklyOtRate1(c.getFloat(16));
        project.setWeeklyOtHr2(c.getFloat(17));
        project.setWeeklyOtRate2(c.getFloat(18));
        project.setWeeklyOtHr3(c.getFloat(19));
        project.setWeeklyOtRate3(c.getFloat(20));

        project.setBiweeklyOtHr1(c.getFloat(21));
        project.setBiweeklyOtRate1(c.getFloat(22));
        project.setBiweeklyOtHr2(c.getFloat(23));
        project.setBiweeklyOtRate2(c.getFloat(24));
        project.setBiweeklyOtHr3(c.getFloat(25));
        project.setBiweeklyOtRate3(c.getFloat(26));

        project.setMonthlyOtHr1(c.getFloat(27));
        project.setMonthlyOtRate1(c.getFloat(28));
        project.setMonthlyOtHr2(c.getFloat(29));
        project.setMonthlyOtRate2(c.getFloat(30));
        project.setMonthlyOtHr3(c.getFloat(31));
        project.setMonthlyOtRate3(c.getFloat(32));

        // From index 33 on, the reader mirrors the tail of columns: clientUid, breaks, rateType,
        // currency code and symbol, color, then updateVersion, accountId and uid at 41.
        project.setClientUid(c.getString(33));
        project.setBreaks(c.getInt(34));
        // rateType is the only column read as a short.
        project.setRateType(c.getShort(35));
        project.setCurrencyCode(c.getString(36));
        project.setCurrencySymbol(c.getString(37));
        project.setColor(c.getInt(38));
        project.setUpdateVersion(c.getLong(39));
        project.setAccountId(c.getInt(40));
        project.setUid(c.getString(41));
        return project;
    }

    public Project findByUid(String uid) {
        // bound as text, so a null uid matches nothing
        Cursor c = db.query(false, "PROJECT", columns, "uid=?", new String[]{String.valueOf(uid)},
                null, null, null, null);
        Project project = null;
        // Only the first matching row is read, and the result is null when no row has this uid;
        // the cursor is closed before returning in either case.
        if (c.moveToFirst()) {
            project = cursorToProject(c);
        }
        c.close();
        return project;
    }


    /**
     * Writes every column except accountId and uid. uid only selects the row, so a bean whose uid
     * is not in the table updates nothing.
     */
    public void updateProject(Project c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("color", c.getColor());
        values.put("price", c.getPrice());
        values.put("bonusRate", c.getBonusRate());
        values.put("methodId", c.getMethodId());
        values.put("startTime", c.getStartTime());
        values.put("endTime", c.getEndTime());
        values.put("dailyOtHr1", c.getDailyOtHr1());
        values.put("dailyOtRate1", c.getDailyOtRate1());
        values.put("dailyOtHr2", c.getDailyOtHr2());
        values.put("dailyOtRate2", c.getDailyOtRate2());
        values.put("dailyOtHr3", c.getDailyOtHr3());
        values.put("dailyOtRate3", c.getDailyOtRate3());
        values.put("weekendOtRate", c.getWeekendOtRate());
        values.put("holidayOtRate", c.getHolidayOtRate());
        values.put("otType", c.getOtType());
        values.put("weeklyOtHr1", c.getWeeklyOtHr1());
        values.put("weeklyOtRate1", c.getWeeklyOtRate1());
        values.put("weeklyOtHr2", c.getWeeklyOtHr2());
        values.put("weeklyOtRate2", c.getWeeklyOtRate2());
        values.put("weeklyOtHr3", c.getWeeklyOtHr3());
        values.put("weeklyOtRate3", c.getWeeklyOtRate3());

        values.put("biweeklyOtHr1", c.getBiweeklyOtHr1());
        values.put("biweeklyOtRate1", c.getBiweeklyOtRate1());
        values.put("biweeklyOtHr2", c.getBiweeklyOtHr2());
        values.put("biweeklyOtRate2", c.getBiweeklyOtRate2());
        values.put("biweeklyOtHr3", c.getBiweeklyOtHr3());
        values.put("biweeklyOtRate3", c.getBiweeklyOtRate3());

        values.put("monthlyOtHr1", c.getMonthlyOtHr1());
        values.put("monthlyOtRate1", c.getMonthlyOtRate1());
        values.put("monthlyOtHr2", c.getMonthlyOtHr2());
        values.put("monthlyOtRate2", c.getMonthlyOtRate2());
        values.put("monthlyOtHr3", c.getMonthlyOtHr3());
        values.put("monthlyOtRate3", c.getMonthlyOtRate3());

        values.put("clientUid", c.getClientUid());
        values.put("breaks", c.getBreaks());
        values.put("rateType", c.getRateType());
        values.put("currencyCode", c.getCurrencyCode());
        values.put("currencySymbol", c.getCurrencySymbol());
        values.put("updateVersion", c.getUpdateVersion());
        db.update("PROJECT", values, "uid=?", new String[]{String.valueOf(c.getUid())});
    }

    /**
     * One update per item, in list order; a project missing from the table is passed over without
     * error, since its update matches no row.
     */
    public void updateAll(List<Project> itemList) {
        for (Project item : itemList) {
            updateProject(item);
        }
    }

    /**
     * Same as cursorToProject.
     */
    public Project toBean(Cursor c) {
        return cursorToProject(c);
    }

    /**
     * toBean, toProject and fromCursor all return cursorToProject's result unchanged.
     */
    public Project toProject(Cursor c) {
        return cursorToProject(c);
    }

    public Project fromCursor(Cursor c) {
        return cursorToProject(c);
    }
}
