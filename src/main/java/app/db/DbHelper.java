package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.timesheet.R;

/**
 * The currency list: a "currency" table (code, symbol, description, default flag) in its own
 * database file, filled on creation from the currencyData array ("code|symbol|description"
 * items). The schema helpers are app.common.DbHelper's.
 */
public class DbHelper extends app.common.DbHelper {

    /**
     * Read by position: code, symbol, description, then the default flag.
     */
    public static final String[] COLUMNS = {"currencyCode", "currencySymbol", "currencyDesc", "isDefault"};
    public static final String[] CURRENCY_COLUMNS = COLUMNS;

    public final SQLiteOpenHelper openHelper;
    /**
     * Both names hold the same writable handle.
     */
    public final SQLiteDatabase database;
    public final SQLiteDatabase db;

    public DbHelper(Context context) {
        openHelper = new CurrencyOpenHelper(context);
        database = openHelper.getWritableDatabase();
        db = database;
    }

    public static class CurrencyOpenHelper extends SQLiteOpenHelper {
        public final Context context;

        public CurrencyOpenHelper(Context context) {
            super(context, "currency.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE currency (currencyCode text primary key, currencySymbol text, currencyDesc text, isDefault integer default 0)");
            for (String item : context.getResources().getStringArray(R.array.currencyData)) {
                String[] parts = item.split("\\|", 3);
                if (parts.length < 3) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("currencyCode", parts[0]);
                values.put("currencySymbol", parts[1]);
                values.put("currencyDesc", parts[2]);
                values.put("isDefault", 0);
                db.insert("currency", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
