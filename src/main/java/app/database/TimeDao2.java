/*
 * Maps Time entries to rows of the TIMES table and back, and removes the expense and mileage rows
 * tied to an entry. insertTime and updateTime build ContentValues from the bean, joining each date
 * and its time into one text column. readTime reverses this by reading cursor columns by position
 * in the order of the columns array, which queryTimes passes as its projection. Rows are keyed by
 * uid, so update and delete calls find their row through it, and each write also records an
 * updateVersion supplied by the caller.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Time;

import app.prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeDao2 extends BaseDao {

    /**
     * Projection used by queryTimes. readTime reads by index, so this order must match the order
     * of its reads exactly, and a column added here needs a matching read at the same position.
     */
    public static final String[] columns = {

            "clientUid",
            "clientName",
            "projectUid",
            "projectName",

            "amountPerHour",
            "bonusRate",

            "date1",
            "date2",

            "breaks",
            "working",
            "overTime",

            "notes",

            "amount",
            "expenseAmount",
            "expenseTaxAmount",
            "mileageAmount",
            "mileageTaxAmount",

            "methodId",
            "status",

            "hasExpense",
            "hasMileage",

            "tagUids",

            "updateVersion",
            "accountId",
            "uid",
    };

    /**
     * Alias of columns that refers to the same array instance, so a change made through one is
     * seen through the other.
     */
    public static final String[] COLUMNS = columns;

    public TimeDao2(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Writes every field of time as a new TIMES row. Each date and time are stored together as the
     * date, a space, then the time, and readTime depends on that space to split them again.
     */
    public void insertTime(Time time) {

        ContentValues values = new ContentValues();
        values.put("clientUid", time.getClientUid());
        values.put("clientName", time.getClientName());
        values.put("projectName", time.getProjectName());
        values.put("projectUid", time.getProjectUid());
        values.put("tagUids", time.getTagUids());

        values.put("amountPerhour", time.getAmountPerhour());
        values.put("bonusRate", time.getBonusRate());

        values.put("date1",
                time.getDate1() + " " + time.getTime1());
        values.put("date2",
                time.getDate2() + " " + time.getTime2());
        values.put("breaks", time.getBreaks());
        values.put("working", time.getWorking());
        values.put("overTime", time.getOverTime());

        values.put("notes", time.getNotes());

        values.put("amount", time.getAmount());
        values.put("expenseAmount", time.getExpenseAmount());
        values.put("expenseTaxAmount", time.getExpenseTaxAmount());
        values.put("mileageAmount", time.getMileageAmount());
        values.put("mileageTaxAmount", time.getMileageTaxAmount());

        values.put("methodId", time.getMethodId());
        values.put("status", time.getStatus());

        values.put("hasExpense", time.isHasExpense());
        values.put("hasMileage", time.isHasMileage());

        values.put("updateVersion", time.getUpdateVersion());
        values.put("accountId", time.getAccountId());
        values.put("uid", time.getUid());
        // generate a uid when none is set
        if (TextUtils.isEmpty(time.getUid())) {
            // The generated uid is also set on the bean, so the caller holds the key the row was
            // stored under; it replaces the empty value put just above.
            time.setUid(generateUid());
            values.put("uid", time.getUid());
        }

        db.insert("TIMES", null, values);
    }

    /**
     * Builds a Time from the cursor's current row using positional indexes that follow the columns
     * array, so the cursor must have been opened with that projection and be positioned on a row.
     */
    public final Time readTime(Cursor c) {
        Time time = new Time();

        int i = 0;
        time.setClientUid(c.getString(i++));
        time.setClientName(c.getString(i++));
        time.setProjectUid(c.getString(i++));
        time.setProjectName(c.getString(i++));
        time.setAmountPerhour(c.getDouble(i++));
        time.setBonusRate(c.getDouble(i++));

        // stored as "date time"
        String time1 = c.getString(i++);
        String time2 = c.getString(i++);

        // Splits at the first space: the text before it is the date, and the rest, trimmed, is the
        // time, so a time part such as "9:30 AM" stays whole. Each value must contain a space;
        // without one indexOf returns -1 and substring throws.
        int space = time1.indexOf(" ");
        String date1 = time1.substring(0, space);
        time1 = time1.substring(space).trim();
        int space2 = time2.indexOf(" ");
        String date2 = time2.substring(0, space2);
        time2 = time2.substring(space2).trim();

        time.setDate1(date1);
        time.setTime1(time1);
        time.setDate2(date2);
        time.setTime2(time2);

        time.setBreaks(c.getInt(i++));
        time.setWorking(c.getInt(i++));
        time.setOverTime(c.getInt(i++));
        time.setNotes(c.getString(i++));

        time.setAmount(c.getDouble(i++));
        time.setExpenseAmount(c.getDouble(i++));
        time.setExpenseTaxAmount(c.getDouble(i++));
        time.setMileageAmount(c.getDouble(i++));
        time.setMileageTaxAmount(c.getDouble(i++));

        time.setMethodId(c.getInt(i++));
        time.setStatus(c.getInt(i++));

        // Booleans were stored as 1 or 0 through ContentValues and are turned back into booleans
        // by AppUtils.isNonZero.
        time.setHasExpense(AppUtils.isNonZero(c.getInt(i++)));
        time.setHasMileage(AppUtils.isNonZero(c.getInt(i++)));

        time.setTagUids(c.getString(i++));

        time.setUpdateVersion(c.getLong(i++));
        time.setAccountId(c.getInt(i++));
        time.setUid(c.getString(i++));

        return time;

    }

    /**
     * Sets the row's updateVersion to version and then deletes the row, both matched by uid; if no
     * row has that uid, both statements affect nothing.
     */
    public void deleteTime(String uid, long version) {
        ContentValues values=new ContentValues();
        values.put("updateVersion", version);
        db.update("TIMES",values,
                "uid=?", new String[]{String.valueOf(uid)});

        db.delete("TIMES",
                "uid=?", new String[]{String.valueOf(uid)});
    }

    /**
     * Does the same stamp-then-delete for every TIME_EXPENSE row and then every TIME_MILEAGE row
     * whose timeUid equals timeUid. The TIMES row itself is left untouched; deleteTime handles
     * that row.
     */
    public void deleteTimeChildren(String timeUid, long version) {
        ContentValues values=new ContentValues();
        values.put("updateVersion", version);
        db.update("TIME_EXPENSE", values,
                "timeUid=?", new String[]{String.valueOf(timeUid)});

        db.delete("TIME_EXPENSE",
                "timeUid=?", new String[]{String.valueOf(timeUid)});

        values=new ContentValues();
        values.put("updateVersion", version);
        db.update("TIME_MILEAGE", values,
                "timeUid=?", new String[]{String.valueOf(timeUid)});
        db.delete("TIME_MILEAGE",
                "timeUid=?", new String[]{String.valueOf(timeUid)});
    }

    /**
     * Returns all TIMES rows matching condition, a raw SQL WHERE clause with no bound arguments,
     * sorted by orderBy. A null condition selects every row, a null orderBy leaves the order to
     * the database, and an empty result gives an empty list.
     */
    public List<Time> queryTimes(String condition, String orderBy) {
        List<Time> timeList = new ArrayList<>();
        Cursor c = db.query(false, "TIMES",
                columns, condition, null, null, null,
                orderBy, null);
        if (c.moveToFirst()) {
            do {
                timeList.add(readTime(c));
            } while (c.moveToNext());
        }
        // Closed only after every row has been copied into beans, since readTime reads straight
        // from the live cursor.
        c.close();
        return timeList;
    }

    /**
     * Overwrites the row whose uid equals time's uid with the bean's fields. accountId and uid are
     * not written, so they keep their stored values, and a uid with no row changes nothing.
     */
    public void updateTime(Time time) {
        ContentValues values = new ContentValues();
        values.put("clientUid", time.getClientUid());
        values.put("clientName", time.getClientName());
        values.put("projectName", time.getProjectName());
        values.put("projectUid", time.getProjectUid());
        values.put("tagUids", time.getTagUids());

        values.put("amountPerhour", time.getAmountPerhour());
        values.put("bonusRate", time.getBonusRate());

        values.put("date1",
                time.getDate1() + " " + time.getTime1());
        values.put("date2",
                time.getDate2() + " " + time.getTime2());
        values.put("breaks", time.getBreaks());
        values.put("working", time.getWorking());
        values.put("overTime", time.getOverTime());

        values.put("notes", time.getNotes());

        values.put("amount", time.getAmount());
        values.put("expenseAmount", time.getExpenseAmount());
        values.put("expenseTaxAmount", time.getExpenseTaxAmount());
        values.put("mileageAmount", time.getMileageAmount());
        values.put("mileageTaxAmount", time.getMileageTaxAmount());

        values.put("methodId", time.getMethodId());
        values.put("status", time.getStatus());

        values.put("hasExpense", time.isHasExpense());
        values.put("hasMileage", time.isHasMileage());
        values.put("updateVersion", time.getUpdateVersion());

        db.update("TIMES", values,
                "uid=?", new String[]{String.valueOf(time.getUid())});
    }

    /**
     * Same as readTime.
     */
    public Time toBean(Cursor c) {
        return readTime(c);
    }

    /**
     * Same as queryTimes.
     */
    public List<Time> getTimes(String condition, String orderBy) {
        return queryTimes(condition, orderBy);
    }

    /**
     * Another name for queryTimes, taking the same arguments and giving the same result.
     */
    public List<Time> query(String condition, String orderBy) {
        return queryTimes(condition, orderBy);
    }
}
