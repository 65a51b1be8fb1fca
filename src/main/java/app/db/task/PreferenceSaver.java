package app.db.task;

import android.content.Context;

/**
 * Preference store used to save single preferences, under the name PreferenceRepository uses.
 */
public class PreferenceSaver extends DataManager {

    public PreferenceSaver(Context context) {
        super(context);
    }
}
