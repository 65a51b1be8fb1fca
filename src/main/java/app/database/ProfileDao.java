/*
 * Stores and reads Profile beans in the PROFILE table through the db handle it inherits from
 * BaseDao. addProfile inserts a row and gives the bean a new uid first when it has none.
 * updateProfile rewrites the row that has the bean's uid. findByUid queries with the columns array
 * and passes the first row to cursorToProfile, which reads by position, so the array order and the
 * reader's indexes must stay in step. updateAll loops over updateProfile, and the rest only
 * forward to these methods.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Profile;

import java.util.List;

public class ProfileDao extends BaseDao {

    /**
     * Index i of this array is the column that cursorToProfile reads at position i, for example
     * registrationNum at 8 and bankAccount at 9. Reordering or inserting a name means shifting the
     * reader's indexes too. COLUMNS is the same array object, not a copy.
     */
    public static final String[] columns = { "name", "addr1", "addr2", "addr3", "phone", "fax", "web",
            "email", "registrationNum","bankAccount","photoUid",
            "updateVersion","accountId","uid"};

    public static final String[] COLUMNS = columns;

    public ProfileDao(SQLiteDatabase db) {
        super(db);
    }

    public void addProfile(Profile c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("addr1", c.getAddress1());
        values.put("addr2", c.getAddress2());
        values.put("addr3", c.getAddress3());
        values.put("phone", c.getPhone());
        values.put("fax", c.getFax());
        values.put("web", c.getWeb());
        values.put("email", c.getEmail());
        values.put("bankAccount", c.getBankAccount());
        values.put("registrationNum", c.getRegistrationNum());
        values.put("photoUid", c.getPhotoUid());
        values.put("updateVersion", c.getUpdateVersion());
        values.put("accountId", c.getAccountId());
        values.put("uid", c.getUid());
        // isEmpty covers both null and "". The generated uid is written back into the bean so the
        // caller can find the row later, and this put replaces the uid put above.
        if (TextUtils.isEmpty(c.getUid())) {
            c.setUid(generateUid());
            values.put("uid", c.getUid());
        }
        db.insert("PROFILE", null, values);
    }

    // Reads a row in the order of columns
    public final Profile cursorToProfile(Cursor c) {
        // Works only on a cursor whose projection is columns and which is already on a row; it
        // neither moves nor closes the cursor.
        Profile profile = new Profile();
        profile.setName(c.getString(0));
        profile.setAddress1(c.getString(1));
        profile.setAddress2(c.getString(2));
        profile.setAddress3(c.getString(3));
        profile.setPhone(c.getString(4));
        profile.setFax(c.getString(5));
        profile.setWeb(c.getString(6));
        profile.setEmail(c.getString(7));
        profile.setRegistrationNum(c.getString(8));
        profile.setBankAccount(c.getString(9));
        profile.setPhotoUid(c.getString(10));
        profile.setUpdateVersion(c.getLong(11));
        profile.setAccountId(c.getInt(12));
        profile.setUid(c.getString(13));
        return profile;
    }

    public Profile findByUid(String uid) {
        // bound as text, so a null uid matches nothing
        Cursor c = db.query(false, "PROFILE", columns, "uid=?", new String[]{String.valueOf(uid)},
                null, null, null, null);
        Profile profile = null;
        // Only the first matching row is read, and with no match the method returns null; the
        // cursor is closed in both cases.
        if (c.moveToFirst()) {
            profile = cursorToProfile(c);
        }
        c.close();
        return profile;
    }

    /**
     * accountId and uid are not written, so an update keeps the row's account and key; a bean
     * whose uid matches no row changes nothing.
     */
    public void updateProfile(Profile c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("addr1", c.getAddress1());
        values.put("addr2", c.getAddress2());
        values.put("addr3", c.getAddress3());
        values.put("phone", c.getPhone());
        values.put("fax", c.getFax());
        values.put("web", c.getWeb());
        values.put("email", c.getEmail());
        values.put("bankAccount", c.getBankAccount());
        values.put("registrationNum", c.getRegistrationNum());
        values.put("photoUid", c.getPhotoUid());
        values.put("updateVersion", c.getUpdateVersion());
        db.update("PROFILE", values, "uid=?", new String[]{String.valueOf(c.getUid())});
    }

    /**
     * Each item is a separate update, in list order; an empty list does nothing.
     */
    public void updateAll(List<Profile> itemList) {
        for (Profile item : itemList) {
            updateProfile(item);
        }
    }

    /**
     * Same as cursorToProfile.
     */
    public Profile toBean(Cursor c) {
        return cursorToProfile(c);
    }

    /**
     * Another alias of cursorToProfile, with the same cursor preconditions.
     */
    public Profile toProfile(Cursor c) {
        return cursorToProfile(c);
    }

    /**
     * Same as findByUid.
     */
    public Profile loadProfile(String uid) {
        return findByUid(uid);
    }
}
