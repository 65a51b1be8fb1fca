/*
 * Re-exports five generated string resource ids under their own names; each value is an int to
 * pass to getString or setText, not the text itself.
 */
package app.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class StringIds {
    public static final int btnCancel = R.string.btnCancel;
    public static final int btnConfirm = R.string.btnConfirm;
    public static final int btnDelete = R.string.btnDelete;
    public static final int btnOk = R.string.btnOk;
    public static final int errorEmpty = R.string.errorEmpty;
}
