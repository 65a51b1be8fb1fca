/*
 * Maps ExpenseCategory beans to and from the EXPENSE_CATEGORY table. insert and update write the
 * bean's values keyed by uid. fromCursor reads a row by position in COLUMNS order.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.ExpenseCategory;

import app.prefs.AppUtils;

import java.util.List;

public class ExpenseCategoryDao extends BaseDao {

    /**
     * fromCursor reads by index in this order, from 0 for name through 7 for uid, so these entries
     * and its indexes must change together.
     */
    public static final String[] COLUMNS =
            {"name",
                    "amount",
                    "type",
                    "amountType",
                    "taxable",
                    "updateVersion",
                    "accountId",
                    "uid"};

    public ExpenseCategoryDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(ExpenseCategory expenseCategory) {
        ContentValues cv = new ContentValues();
        cv.put("name", expenseCategory.getName());
        cv.put("amount", expenseCategory.getAmount());
        cv.put("type", expenseCategory.getType());
        cv.put("amountType", expenseCategory.getAmountType());
        cv.put("taxable", expenseCategory.isTaxable());
        cv.put("updateVersion", expenseCategory.getUpdateVersion());
        cv.put("accountId", expenseCategory.getAccountId());
        cv.put("uid", expenseCategory.getUid());
        // When the uid is null or empty, a generated one is set on the bean and written to the
        // row, so the caller keeps the new row's uid.
        if(TextUtils.isEmpty(expenseCategory.getUid())){
            expenseCategory.setUid(generateUid());
            cv.put("uid", expenseCategory.getUid());
        }
        db.insert("EXPENSE_CATEGORY", null, cv);
    }


    public final ExpenseCategory fromCursor(Cursor cursor) {
        ExpenseCategory expenseCategory = new ExpenseCategory();
        expenseCategory.setName(cursor.getString(0));
        expenseCategory.setAmount(cursor.getFloat(1));
        expenseCategory.setType(cursor.getInt(2));
        expenseCategory.setAmountType(cursor.getInt(3));
        // taxable is written as a boolean through ContentValues and read back as an int, which
        // AppUtils.isNonZero turns back into the bean's flag.
        expenseCategory.setTaxable(AppUtils.isNonZero(cursor.getInt(4)));
        expenseCategory.setUpdateVersion(cursor.getLong(5));
        expenseCategory.setAccountId(cursor.getInt(6));
        expenseCategory.setUid(cursor.getString(7));
        return expenseCategory;
    }


    /**
     * Overwrites the editable fields of the row with this uid. accountId and uid are not in the
     * values and keep what is stored.
     */
    public void update(ExpenseCategory expenseCategory) {
        ContentValues cv = new ContentValues();
        cv.put("name", expenseCategory.getName());
        cv.put("amount", expenseCategory.getAmount());
        cv.put("type", expenseCategory.getType());
        cv.put("amountType", expenseCategory.getAmountType());
        cv.put("taxable", expenseCategory.isTaxable());
        cv.put("updateVersion", expenseCategory.getUpdateVersion());
        db.update("EXPENSE_CATEGORY", cv, "uid=?", new String[]{String.valueOf(expenseCategory.getUid())});
    }

    /**
     * Issues one update per category, in list order, with no transaction of its own.
     */
    public void updateAll(List<ExpenseCategory> expenseCategoryList) {
        for (ExpenseCategory expenseCategory : expenseCategoryList) {
            update(expenseCategory);
        }
    }

    /**
     * Same as fromCursor.
     */
    public ExpenseCategory toBean(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Another name for fromCursor. The cursor must sit on a row laid out as COLUMNS.
     */
    public ExpenseCategory cursorToCategory(Cursor cursor) {
        return fromCursor(cursor);
    }
}
