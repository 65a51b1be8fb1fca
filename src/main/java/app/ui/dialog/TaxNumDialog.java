/*
 * Shows a single text field prefilled with the given tax number. On confirm, it passes whatever
 * text the field holds to the result listener and closes.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dormevo.timesheet.R;
import com.google.android.material.textfield.TextInputEditText;

public class TaxNumDialog extends BaseSelectDialog {

    public final TextInputEditText taxNumInput;

    public TaxNumDialog(Context context, String taxNum) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tax_num_settings, null, false);
        builder.setTitle(R.string.lbTaxNum)
                .setView(contentView)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, null);
        dialog = builder.create();

        // The field belongs to the inflated layout, so it is found through contentView rather than
        // the dialog.
        taxNumInput = contentView.findViewById(R.id.vltaxNum);
        taxNumInput.setText(taxNum);
    }

    @Override
    public void onPositive() {
        // The text is handed on unchanged, without trimming or any check.
        String taxNum = taxNumInput.getText().toString();
        resultListener.onResult(taxNum);
        dialog.dismiss();
    }

}
