package app.core.lib.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.layout resources used through this holder.
 */
public final class LayoutResourceIds {
    public static final int currency_list_item = R.layout.currency_list_item;
    public static final int spinner_item = R.layout.spinner_item;
    public static final int spinner_item_selected = R.layout.spinner_item_selected;
}
