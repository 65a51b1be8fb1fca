/*
 * Click handler installed on the positive button by DialogShowListener that forwards the click to
 * the owning dialog's onPositive.
 */
package app.dialog;

import android.view.View;

public class PositiveClickListener implements View.OnClickListener {

    public final DialogShowListener dialogListener;

    public PositiveClickListener(DialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        this.dialogListener.baseDialog.onPositive();
    }
}
