package app.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class MiscResourceIds {
    public static final int changelog_title = R.string.changelog_title;
}
