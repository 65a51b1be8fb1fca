/*
 * Work that deletes a photo. It first removes any TABLE_DELETE_VERSION row for this uid in the
 * PHOTO table, then calls updateVersionAndDelete with a version from the sync and elapsed times;
 * both steps go through the profile DAO.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Photo;

import app.database.DaoManager;
import app.util.DateUtil;

public class PhotoDeleteAction implements DaoManager.Work {
    public final Photo photo;
    public final PhotoTask task;

    public PhotoDeleteAction(PhotoTask task, Photo photo) {
        this.task = task;
        this.photo = photo;
    }

    @Override
    public void run() {
        long version = DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                task.settings.getElapsedTime());

        task.profileDao.db
                .delete("TABLE_DELETE_VERSION", "tableName='PHOTO' and uid=?", new String[]{photo.getUid()});
        task.profileDao.updateVersionAndDelete("PHOTO", photo.getUid(),
                version);
    }
}
