/*
 * Stores Tag beans in the TAG table. addTag inserts a row and generates a uid when the bean has
 * none. updateTag rewrites the name, color and updateVersion of the row with the bean's uid.
 * cursorToTag reads a row by position in the columns order, and toBean forwards to it.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.finance.library.bean.Tag;

import java.util.List;

public class TagDao extends BaseDao {

    /**
     * cursorToTag reads name at 0 up to uid at 4, so this order must match its indexes.
     */
    public static final String[] columns = {"name", "color", "updateVersion", "accountId", "uid"};

    public static final String[] COLUMNS = columns;


    public TagDao(SQLiteDatabase db) {
        super(db);
    }


    public void addTag(Tag c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("color", c.getColor());
        values.put("updateVersion", c.getUpdateVersion());
        values.put("accountId", c.getAccountId());
        values.put("uid", c.getUid());
        // For a null or empty uid, the bean gets generateUid's value, and this put replaces the
        // first one.
        if (TextUtils.isEmpty(c.getUid())) {
            c.setUid(generateUid());
            values.put("uid", c.getUid());
        }
        db.insert("TAG", null, values);
    }

    // Reads a row in the order of columns
    public final Tag cursorToTag(Cursor c) {
        // Expects a cursor projected with columns and already on a row.
        Tag tag = new Tag();
        tag.setName(c.getString(0));
        tag.setColor(c.getInt(1));
        tag.setUpdateVersion(c.getLong(2));
        tag.setAccountId(c.getInt(3));
        tag.setUid(c.getString(4));

        return tag;
    }

    /**
     * accountId and uid stay as stored, and a uid matching no row updates nothing.
     */
    public void updateTag(Tag c) {
        ContentValues values = new ContentValues();
        values.put("name", c.getName());
        values.put("color", c.getColor());
        values.put("updateVersion", c.getUpdateVersion());
        // bound as text, so a null uid matches nothing
        db.update("TAG", values, "uid=?", new String[]{String.valueOf(c.getUid())});
    }


    public void updateAll(List<Tag> itemList) {
        for (Tag item : itemList) {
            updateTag(item);
        }
    }

    /**
     * Same as cursorToTag.
     */
    public Tag toBean(Cursor c) {
        return cursorToTag(c);
    }
}
