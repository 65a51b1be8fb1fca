package app.resources2;

import com.dormevo.timesheet.R;

/**
 * Names of R.style resources used through this holder.
 */
public final class StyleIds {
    public static final int ProgressTheme = R.style.ProgressTheme;
}
