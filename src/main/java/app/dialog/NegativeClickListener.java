/*
 * Click handler installed on the neutral button by DialogShowListener that forwards the click to
 * the owning dialog's onNegative.
 */
package app.dialog;

import android.view.View;

public class NegativeClickListener implements View.OnClickListener {

    public final DialogShowListener dialogListener;

    public NegativeClickListener(DialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        this.dialogListener.baseDialog.onNegative();
    }
}
