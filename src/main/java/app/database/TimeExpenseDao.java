/*
 * Stores and loads TimeExpense rows in TIME_EXPENSE, each linked to a time entry through timeUid.
 * insertExpense and updateExpenses build ContentValues from the bean. readExpense turns a cursor
 * row back into a bean by reading positions in the order of the columns array, which queryExpenses
 * passes as its projection. Updates find rows by uid, while queries find them by timeUid.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.TimeExpense;

import app.prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeExpenseDao extends BaseDao {

    /**
     * Projection for queryExpenses. readExpense reads by index in this exact order, so the two
     * must change together.
     */
    public static final String[] columns = {

            "timeUid",
            "categoryName",

            "amount",
            "type",

            "amountType",
            "percent",
            "expenseDate",
            "expenseTime",
            "notes",
            "taxable",

            "updateVersion",
            "accountId",
            "uid"};

    public static final String[] COLUMNS = columns;

    public TimeExpenseDao(SQLiteDatabase db) {
        super(db);
    }


    /**
     * Inserts one expense row carrying every bean field, including accountId and the caller's
     * updateVersion.
     */
    public void insertExpense(TimeExpense timeExpense) {

        ContentValues values = new ContentValues();
        values.put("timeUid", timeExpense.getTimeUid());
        values.put("categoryName", timeExpense.getCategoryName());
        values.put("amount", timeExpense.getAmount());
        values.put("type", timeExpense.getType());
        values.put("amountType", timeExpense.getAmountType());
        values.put("percent", timeExpense.getPercent());
        values.put("expenseDate", timeExpense.getExpenseDate());
        values.put("expenseTime", timeExpense.getExpenseTime());
        values.put("notes", timeExpense.getNotes());
        values.put("taxable", timeExpense.isTaxable());

        values.put("updateVersion", timeExpense.getUpdateVersion());
        values.put("accountId", timeExpense.getAccountId());
        values.put("uid", timeExpense.getUid());
        // generate a uid when none is set
        if (TextUtils.isEmpty(timeExpense.getUid())) {
            // Written back into the bean so the caller knows the key the row was stored under.
            timeExpense.setUid(generateUid());
            values.put("uid", timeExpense.getUid());
        }

        db.insert("TIME_EXPENSE", null, values);
    }

    /**
     * Reads the cursor's current row by position. amount and percent come back as float, and
     * taxable, stored as 1 or 0, becomes a boolean through AppUtils.isNonZero.
     */
    public final TimeExpense readExpense(Cursor c) {
        TimeExpense timeExpense = new TimeExpense();
        int i = 0;
        timeExpense.setTimeUid(c.getString(i++));
        timeExpense.setCategoryName(c.getString(i++));
        timeExpense.setAmount(c.getFloat(i++));
        timeExpense.setType(c.getInt(i++));
        timeExpense.setAmountType(c.getInt(i++));
        timeExpense.setPercent(c.getFloat(i++));
        timeExpense.setExpenseDate(c.getString(i++));
        timeExpense.setExpenseTime(c.getString(i++));
        timeExpense.setNotes(c.getString(i++));
        timeExpense.setTaxable(AppUtils.isNonZero(c.getInt(i++)));

        timeExpense.setUpdateVersion(c.getLong(i++));
        timeExpense.setAccountId(c.getInt(i++));
        timeExpense.setUid(c.getString(i++));
        return timeExpense;
    }

    /**
     * Returns the expenses of one time entry, ordered by expenseDate and then expenseTime,
     * compared as stored text. timeUid is a bound argument, and a null one becomes the text
     * "null". No match gives an empty list.
     */
    public List<TimeExpense> queryExpenses(String timeUid) {
        List<TimeExpense> expenseList = new ArrayList<>();
        Cursor c = db.query(false, "TIME_EXPENSE",
                columns, "timeUid=?", new String[]{String.valueOf(timeUid)}, null, null,
                "expenseDate, expenseTime", null);
        if (c.moveToFirst()) {
            do {
                expenseList.add(readExpense(c));
            } while (c.moveToNext());
        }
        c.close();
        return expenseList;
    }

    /**
     * Updates each expense's row by its uid, without writing accountId or uid. An expense whose
     * uid matches no row changes nothing rather than being inserted, and an empty list does
     * nothing.
     */
    public void updateExpenses(List<TimeExpense> expenses) {
        for (TimeExpense timeExpense : expenses) {
            ContentValues values = new ContentValues();
            values.put("timeUid", timeExpense.getTimeUid());
            values.put("categoryName", timeExpense.getCategoryName());
            values.put("amount", timeExpense.getAmount());
            values.put("type", timeExpense.getType());
            values.put("amountType", timeExpense.getAmountType());
            values.put("percent", timeExpense.getPercent());
            values.put("expenseDate", timeExpense.getExpenseDate());
            values.put("expenseTime", timeExpense.getExpenseTime());
            values.put("notes", timeExpense.getNotes());
            values.put("taxable", timeExpense.isTaxable());

            values.put("updateVersion", timeExpense.getUpdateVersion());

            db.update("TIME_EXPENSE", values,
                    "uid=?", new String[]{String.valueOf(timeExpense.getUid())});
        }
    }

    /**
     * Same as readExpense.
     */
    public TimeExpense toBean(Cursor c) {
        return readExpense(c);
    }
}
