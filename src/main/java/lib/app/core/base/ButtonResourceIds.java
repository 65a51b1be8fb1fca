package lib.app.core.base;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class ButtonResourceIds {
    public static final int btnOk = R.string.btnOk;
}
