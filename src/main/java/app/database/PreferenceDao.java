/*
 * Keeps named settings in the PREFERENCE table, where each row's uid is built from its account id
 * and key name. Rows are inserted one at a time, updated in a batch matched by uid, and deleted by
 * key name alone.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.timesheet.bean.Preference;

import java.util.List;

/**
 * 
 * preference data access object.
 * 
 */
public class PreferenceDao extends BaseDao {

    public static final String[] columns = new String[]{"keyName", "keyValue", "type",
            "updateVersion", "accountId", "uid"};

    public static final String[] COLUMNS = columns;

    public PreferenceDao(SQLiteDatabase db) {
        super(db);
    }

    public void insertPreference(Preference preference) {
        ContentValues cv = new ContentValues();
        cv.put("keyName", preference.getKeyName());
        cv.put("keyValue", preference.getKeyValue());
        cv.put("type", preference.getType());
        cv.put("updateVersion", preference.getUpdateVersion());
        cv.put("accountId", Long.valueOf(preference.getAccountId()));
        cv.put("uid", preference.getUid());

        // uid is built from account id and key name
        preference.setUid(preference.getAccountId() + preference.getKeyName());
        cv.put("uid", preference.getUid());

        db.insert("PREFERENCE", null, cv);
    }


    // delete preference by keyName
    public void deleteByKeyName(String keyName) {
        // Matches on keyName alone, so the rows with that key are removed for every account id.
        db.delete("PREFERENCE", "keyName=?", new String[]{String.valueOf(keyName)});
    }

    // update preferences
    public void updatePreferences(List<Preference> preferenceList) {
        for (Preference preference : preferenceList) {
            ContentValues cv = new ContentValues();
            cv.put("keyName", preference.getKeyName());
            cv.put("keyValue", preference.getKeyValue());
            cv.put("type", preference.getType());
            cv.put("updateVersion", preference.getUpdateVersion());
            // The uid is not recomputed here, so a changed keyName leaves the row under its old
            // uid; accountId is not written.
            db.update("PREFERENCE", cv, "uid=?", new String[]{String.valueOf(preference.getUid())});
        }
    }

}
