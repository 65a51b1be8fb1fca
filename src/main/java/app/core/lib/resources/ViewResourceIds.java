/*
 * Each constant repeats the R.id value of the same name, so list and spinner item code can look
 * those view ids up here; renaming a resource breaks compilation here.
 */
package app.core.lib.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.id resources used through this holder.
 */
public final class ViewResourceIds {
    public static final int currencyCode = R.id.currencyCode;
    public static final int currencyDefault = R.id.currencyDefault;
    public static final int currencyDesc = R.id.currencyDesc;
    public static final int currencySign = R.id.currencySign;
    public static final int line = R.id.line;
    public static final int tvItem = R.id.tvItem;
    public static final int tvTitle = R.id.tvTitle;
}
