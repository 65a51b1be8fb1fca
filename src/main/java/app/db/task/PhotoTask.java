/*
 * Task that reads one photo by uid through the DaoManager its base class builds. loadPhoto runs a
 * Work that queries PHOTO and stores the first match in the photo field, or null when nothing
 * matches, and then returns that field.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.timesheet.bean.Photo;

import app.database.DaoManager;
import app.database.PhotoDao;

/**
 * Photo database task.
 */
public class PhotoTask extends BaseTask {

    public final PhotoDao photoDao;
    public Photo photo;

    public PhotoTask(Context context) {
        super(context);
        photoDao = dataManager.getPhotoDao();
    }

    public Photo loadPhoto(final String uid) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                Cursor cursor = photoDao.db.query(false, "PHOTO", PhotoDao.COLUMNS, "uid=?",
                        new String[]{uid}, null, null, null, null);
                Photo obj = cursor.moveToFirst() ? photoDao.fromCursor(cursor) : null;
                cursor.close();
                photo = obj;
            }
        });
        return photo;
    }
}
