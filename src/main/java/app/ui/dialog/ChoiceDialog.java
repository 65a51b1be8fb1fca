/*
 * Shows a single-choice list, built from either a resource array or a string array. As soon as an
 * item is tapped, it passes the checked position to the result listener and closes. The only
 * button is labelled cancel, and it simply closes the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dormevo.timesheet.R;

public class ChoiceDialog extends BaseSelectDialog {

    /**
     * Initialized as a field, so it already exists when either constructor hands it to
     * setSingleChoiceItems.
     */
    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // report the checked position, then close
            if (resultListener != null) {
                // Reads the position from the list's own checked state rather than from the which
                // argument.
                ListView lv = ChoiceDialog.this.dialog.getListView();
                resultListener.onResult(lv.getCheckedItemPosition());
            }
            ChoiceDialog.this.dialog.dismiss();
        }
    };

    public ChoiceDialog(Context context, int items, int selected) {
        super(context);
        builder.setSingleChoiceItems(items, selected, clickListener);
        builder.setPositiveButton(R.string.btnCancel, null);
        dialog = builder.create();
    }

    public ChoiceDialog(Context context, String[] items, int selected) {
        super(context);
        builder.setSingleChoiceItems(items, selected, clickListener);
        builder.setPositiveButton(R.string.btnCancel, null);
        dialog = builder.create();
    }

    @Override
    public void onPositive() {
        dialog.dismiss();
    }
}
