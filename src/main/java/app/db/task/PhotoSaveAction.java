/*
 * Work that saves a profile and, when the photo has image data, the photo as well. The profile
 * gets the account id and a new version first, and the photo copies both values. The photo is
 * inserted before the profile so the profile can carry the photo's uid. A photo without an image
 * is not stored and leaves the profile's photo uid as it was.
 */
package app.db.task;

import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Profile;

import app.database.DaoManager;
import app.util.DateUtil;

public class PhotoSaveAction implements DaoManager.Work {
    public final Profile profile;
    public final Photo photo;
    public final ProfileRepo task;

    public PhotoSaveAction(ProfileRepo task, Profile profile, Photo photo) {
        this.task = task;
        this.profile = profile;
        this.photo = photo;
    }

    @Override
    public void run() {
        profile.setAccountId(task.settings.getAccountId());
        profile
                .setUpdateVersion(DateUtil.calculateUpdateVersion(task.settings.getSyncTime(),
                        task.settings.getElapsedTime()));
        photo.setAccountId(profile.getAccountId());
        photo.setUpdateVersion(profile.getUpdateVersion());
        if (photo.getImage() != null) {
            task.photoDao.insertPhoto(photo);
            profile.setPhotoUid(photo.getUid());
        }
        task.profileDao3.addProfile(profile);
    }
}
