/*
 * Inserts, reads and updates rows of the PHOTO table, each holding a type, an image blob and the
 * shared updateVersion, accountId and uid fields. insertPhoto supplies a generated uid when the
 * bean has none, fromCursor reads a row back by column position, and updatePhoto and updatePhotos
 * rewrite rows matched on uid.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Photo;

import java.util.List;

/**
 * 
 * photo data access object.
 * 
 */
public class PhotoDao extends BaseDao {

    public static final String[] columns = new String[]{"type", "image", "updateVersion", "accountId", "uid"};

    public static final String[] COLUMNS = columns;

    public PhotoDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The bean's uid is set in place when it was empty, so the caller holds the uid that was
     * inserted.
     */
    public void insertPhoto(Photo photo) {
        ContentValues cv = new ContentValues();
        cv.put("type", photo.getType());
        cv.put("image", photo.getImage());
        cv.put("updateVersion", photo.getUpdateVersion());
        cv.put("accountId", Long.valueOf(photo.getAccountId()));
        cv.put("uid", photo.getUid());
        // keep a given uid, else generate one
        if(TextUtils.isEmpty(photo.getUid())) {
            photo.setUid(generateUid());
            cv.put("uid", photo.getUid());
        }
        db.insert("PHOTO", null, cv);
    }

    /**
     * Column positions follow the columns array, so a cursor from a query with other columns or
     * another order would fill the wrong fields.
     */
    public final Photo fromCursor(Cursor c) {
        Photo photo = new Photo();
        int i = -1;
        photo.setType(c.getInt(++i));
        photo.setImage(c.getBlob(++i));
        photo.setUpdateVersion(c.getLong(++i));
        photo.setAccountId(c.getInt(++i));
        photo.setUid(c.getString(++i));
        return photo;
    }

    // update photo
    public void updatePhoto(Photo photo) {
        // Only type, image and updateVersion change; accountId and uid stay as inserted.
        ContentValues cv = new ContentValues();
        cv.put("type", photo.getType());
        cv.put("image", photo.getImage());
        cv.put("updateVersion", photo.getUpdateVersion());
        db.update("PHOTO", cv, "uid=?", new String[]{String.valueOf(photo.getUid())});
    }

    public void updatePhotos(List<Photo> photoList) {
        for (Photo photo : photoList) {
            updatePhoto(photo);
        }
    }

    /**
     * Same as fromCursor.
     */
    public Photo toBean(Cursor c) {
        return fromCursor(c);
    }
}
