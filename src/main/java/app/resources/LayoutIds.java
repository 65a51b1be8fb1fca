/*
 * Re-exports the generated ids of five layout resources under their own names; each is an int to
 * pass to a LayoutInflater or setContentView.
 */
package app.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.layout resources used through this holder.
 */
public final class LayoutIds {
    public static final int adapter_item = R.layout.adapter_item;
    public static final int dialog_change_log = R.layout.dialog_change_log;
    public static final int dialog_currency_edit = R.layout.dialog_currency_edit;
    public static final int dialog_select = R.layout.dialog_select;
    public static final int edittext_dialog = R.layout.edittext_dialog;
}
