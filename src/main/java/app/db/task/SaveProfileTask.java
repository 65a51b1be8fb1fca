/*
 * Saves a profile and its photo as one unit of work. The photo's uid and image decide whether the
 * photo row is deleted, updated or added, and the profile is always updated last.
 */
package app.db.task;

import android.text.TextUtils;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Profile;

public class SaveProfileTask implements DaoManager.Work {
    public final Profile profile;
    public final Photo photo;
    public final ProfileRepo profileRepo;

    public SaveProfileTask(ProfileRepo profileRepo, Profile profile, Photo photo) {
        this.profileRepo = profileRepo;
        this.profile = profile;
        this.photo = photo;
    }

    @Override
    public void run() {
        // One version stamps both beans, so the profile and its photo row share it.
        long currentVersion = DateUtil.currentVersion(profileRepo.settings.getTimeZone(),
                profileRepo.settings.getLocale());
        profile.setUpdateVersion(currentVersion);
        photo.setUpdateVersion(currentVersion);
        // photo table
        if (!TextUtils.isEmpty(photo.getUid())) {
            if (photo.getImage() == null) {
                // 1: delete
                profileRepo.photoDao.updateVersionAndDelete("PHOTO", profile.getPhotoUid(), currentVersion);
                profile.setPhotoUid("");
            } else {
                // 2: update
                profileRepo.photoDao.updatePhoto(photo);
            }
        } else {
            if (photo.getImage() != null) {
                // 3: add
                photo.setAccountId(profileRepo.settings.getAccountId());
                profileRepo.photoDao.insertPhoto(photo);
                profile.setPhotoUid(photo.getUid());
            }
        }
        // The profile update runs after the photo step, so a cleared or newly assigned photo uid
        // is stored with it.
        profileRepo.profileDao3.updateProfile(profile);
    }
}
