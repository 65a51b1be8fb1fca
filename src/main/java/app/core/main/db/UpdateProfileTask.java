package app.core.main.db;

import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Profile;

import app.db.task.ProfileRepo;
import app.db.task.SaveProfileTask;

/**
 * Updates an existing profile and its logo; the work is SaveProfileTask's.
 */
public class UpdateProfileTask extends SaveProfileTask {

    public UpdateProfileTask(ProfileRepo profileRepo, Profile profile, Photo photo) {
        super(profileRepo, profile, photo);
    }
}
