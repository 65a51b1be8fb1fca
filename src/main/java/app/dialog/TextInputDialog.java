/*
 * Text prompt: the constructor fills an input with a starting value and a length cap, and confirm,
 * once wired by attachShowListener, reports the typed text through resultListener and closes.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class TextInputDialog extends BaseDialog {
    public final EditText input, editText;

    public TextInputDialog(Context context, String value, int maxLength) {
        super(context);
        this.view = LayoutInflater.from(context).inflate(LayoutIds.edittext_dialog, null, false);
        this.input = this.view.findViewById(ViewIds.et);
        // Both fields name the same EditText.
        this.editText = input;
        input.setText(value);

        // The filter limits typing and pasting to maxLength characters; a starting value set
        // before it is not cut.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        this.dialog = builder.setView(view)
                .setPositiveButton(StringIds.btnConfirm, null)
                .setNegativeButton(StringIds.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TextInputDialog.this.dialog.dismiss();
                    }
                }).create();
    }

    @Override
    public void onPositive() {
        String value = input.getText().toString();
        if(resultListener != null) {
            // The text may be empty, as no check is made; without a listener the dialog stays
            // open.
            resultListener.onResult(value);
            dialog.dismiss();
        }
    }

}
