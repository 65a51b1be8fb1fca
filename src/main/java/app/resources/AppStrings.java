package app.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class AppStrings {
    public static final int btnOk = R.string.btnOk;
}
