/*
 * Deletes a profile together with its photo as one unit of work, through the repo's photo and
 * profile DAOs.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Profile;

public class DeleteProfileTask implements DaoManager.Work {

    public final ProfileRepo repo;
    public final Profile profile;

    public DeleteProfileTask(ProfileRepo repo, Profile profile) {
        this.repo = repo;
        this.profile = profile;
    }

    @Override
    public void run() {
        // One version value is shared by both deletes, so the photo and profile rows carry the
        // same stamp. The photo goes first and is keyed by the profile's photo uid, not by a photo
        // bean.
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale());
        repo.photoDao.updateVersionAndDelete("PHOTO", profile.getPhotoUid(), currentVersion);
        repo.profileDao3.updateVersionAndDelete("PROFILE", profile.getUid(), currentVersion);
    }

}
