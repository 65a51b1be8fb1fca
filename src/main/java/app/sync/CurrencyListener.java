/*
 * Implements the currency dialog's create callback with no methods of its own, keeping only the
 * activity.
 */
package app.sync;

import com.dormevo.timesheet.CurrencyActivity;

import app.dialog.CurrencyEditDialog;

public class CurrencyListener implements CurrencyEditDialog.CreateListener {
    public final CurrencyActivity activity;

    public CurrencyListener(CurrencyActivity activity) {
        this.activity = activity;
    }
}
