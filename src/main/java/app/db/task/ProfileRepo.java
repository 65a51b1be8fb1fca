/*
 * Holds the profile and photo DAOs from the DaoManager for profile tasks, together with fields
 * those tasks can use to hand back a profile or a list of profiles.
 */
package app.db.task;

import android.content.Context;

import app.database.PhotoDao;
import app.database.ProfileDao;
import com.dormevo.timesheet.bean.Profile;

import java.util.List;

public class ProfileRepo extends BaseTask {
    public Profile profile;
    public final ProfileDao profileDao3;
    public final PhotoDao photoDao;
    public List<Profile> profiles;

    public ProfileRepo(Context context) {
        super(context);
        profileDao3 = dataManager.getProfileDao();
        photoDao = dataManager.getPhotoDao();
    }

}
