package app.core.library.base;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class ResourceIds {
    public static final int btnOk = R.string.btnOk;
}
