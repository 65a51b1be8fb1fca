/*
 * Wraps the builder's standard multi-choice list. The caller's boolean array supplies the initial
 * checks and is updated on each tap, and onPositive passes the whole array to resultListener.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dormevo.timesheet.R;

public class MultiChoiceDialog extends BaseSelectDialog {
    public boolean[] checkedItems;

    public MultiChoiceDialog(Context context, int itemsId, boolean[] checkedItems) {
        super(context);
        // The same array goes to the builder and is written by the click listener, so the caller's
        // array changes as items are tapped. Its length must cover every entry in itemsId, or the
        // write at which would go out of bounds.
        this.checkedItems = checkedItems;
        builder.setMultiChoiceItems(itemsId, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        MultiChoiceDialog.this.checkedItems[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses. Taps already written into checkedItems stay in the
                    // array.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog = builder.create();
    }

    @Override
    public void onPositive() {
        // Reports without dismissing the dialog here; with no listener set, nothing happens.
        if (resultListener != null) {
            resultListener.onResult(checkedItems);
        }

    }
}
