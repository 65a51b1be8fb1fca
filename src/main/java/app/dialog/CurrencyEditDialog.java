/*
 * Dialog for adding or editing a currency: the constructor fills three inputs from the given
 * Currency and, in edit mode, adds a delete button. After setupView wires the buttons, confirm
 * copies the inputs into the Currency, checks that none is empty, then writes the row straight to
 * the owning activity's database, reloads its list and closes. Edit mode updates the row found by
 * the code held at open time; other modes insert. The delete button calls deleteListener and
 * closes only in edit mode.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.dormevo.finance.library.bean.Currency;
import com.dormevo.timesheet.CurrencyActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.sync.CurrencyListener;
import app.db.DbHelper;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class CurrencyEditDialog extends BaseDialog {

    // 2 edits an existing currency; any other value adds a new one
    public final int mode;

    public Currency currency;

    // Code of the record when the dialog opened, used to find its row on update
    private String originalCode;

    public EditText codeInput;
    public EditText signInput;
    public EditText descInput;
    public TextInputLayout codeLayout;
    public TextInputLayout signLayout;
    public TextInputLayout descLayout;

    public CreateListener createListener;
    public UpdateListener updateListener;

    @SuppressLint("NewApi")
    public CurrencyEditDialog(Context context, Currency currency, int mode) {
        super(context);
        this.mode = mode;

        // A null currency becomes an empty one, so the code below can read from it.
        if(currency == null) {
            this.currency = new Currency();
        } else {
            this.currency = currency;
        }

        this.view = LayoutInflater.from(context).inflate(LayoutIds.dialog_currency_edit, null, false);

        builder.setView(view)
                .setPositiveButton(StringIds.btnConfirm, null);

        // The neutral button carries delete; DialogShowListener routes it to onNegative.
        if(2 == mode) {
            builder.setNeutralButton(StringIds.btnDelete, null);
        }

        dialog = builder.create();

        codeInput = view.findViewById(ViewIds.valCurrencyCode);
        codeLayout = view.findViewById(ViewIds.currencyCodeLayout);
        signInput = view.findViewById(ViewIds.valCurrencySign);
        signLayout = view.findViewById(ViewIds.currencySignLayout);
        descInput = view.findViewById(ViewIds.valCurrencyDesc);
        descLayout = view.findViewById(ViewIds.currencyDescLayout);

        if(this.currency != null) {
            // Kept apart from currency, whose code onPositive overwrites with the typed text
            // before saving.
            originalCode = this.currency.getCode();
            codeInput.setText(this.currency.getCode());
            signInput.setText(this.currency.getSign());
            descInput.setText(this.currency.getDesc());
        } else {
            this.currency = new Currency();
        }
    }


    @Override
    public void onNegative() {
        // Outside edit mode this does nothing, so the dialog stays open.
        if(2 == mode) {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onPositive() {
		// The Currency is changed before validation, so a failed check still leaves the typed
		// values in it.
		currency.setCode(codeInput.getText().toString());
		currency.setSign(signInput.getText().toString());
		currency.setDesc(this.descInput.getText().toString());

        boolean valid = true;
        // Checks run in order code, sign, description and stop at the first empty one; e.g. empty
        // code and empty sign marks only the code field, and the fields after it keep whatever
        // error they had.
        if (TextUtils.isEmpty(currency.getCode())) {
            codeLayout.setError(resources.getString(StringIds.errorEmpty));
            valid = false;
        } else {
            codeLayout.setError(null);
            if (TextUtils.isEmpty(currency.getSign())) {
                signLayout.setError(resources.getString(StringIds.errorEmpty));
                valid = false;
            } else {
                signLayout.setError(null);
                if (TextUtils.isEmpty(currency.getDesc())) {
                    descLayout.setError(resources.getString(StringIds.errorEmpty));
                    valid = false;
                } else {
                    descLayout.setError(null);
                }
            }
        }

        // On success the dialog closes only when the matching listener is set; otherwise nothing
        // is saved and it stays open.
        if (valid) {
            if (2 == mode) {
                if (updateListener != null) {
                    // The update listener must be a CurrencyActivity.EditCallback, or this cast
                    // throws. The dialog reaches into that activity's database and list.
                    CurrencyActivity.EditCallback editCallback = (CurrencyActivity.EditCallback) updateListener;
                    DbHelper dbHelper = editCallback.activity.currencyDao;
                    ContentValues values = new ContentValues();
                    values.put("currencyCode", currency.getCode());
                    values.put("currencySymbol", currency.getSign());
                    values.put("currencyDesc", currency.getDesc());
                    // The dialog never changes isDefault, so the value loaded into the currency is
                    // written back as it was.
                    values.put("isDefault", Boolean.valueOf(currency.isDefault()));
                    // Rows are matched by the code the currency had when the dialog opened.
                    dbHelper.db.updateWithOnConflict("currency", values, "currencyCode=?",
                            new String[]{originalCode}, SQLiteDatabase.CONFLICT_IGNORE);
                    // With CONFLICT_IGNORE a change that breaks a constraint leaves the row as it
                    // was without an exception, and the list is reloaded either way.
                    editCallback.activity.loadCurrencies();
                    dialog.dismiss();
                }
            } else {
                if (createListener != null) {
                    // The create listener must be a CurrencyListener, or this cast throws.
                    CurrencyListener addCallback = (CurrencyListener) createListener;
                    DbHelper dbHelper = addCallback.activity.currencyDao;
                    ContentValues values = new ContentValues();
                    values.put("currencyCode", currency.getCode());
                    values.put("currencySymbol", currency.getSign());
                    values.put("currencyDesc", currency.getDesc());
                    values.put("isDefault", Boolean.valueOf(currency.isDefault()));
                    // insert reports failure through its return value rather than an exception,
                    // and the list is reloaded whether or not a row was added.
                    dbHelper.db.insert("currency", null, values);
                    addCallback.activity.loadCurrencies();
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Hooks the buttons once the dialog shows; call before show. See attachShowListener.
     */
    public void setupView(ResultListener resultListener) {
        attachShowListener(resultListener);
    }

    public interface CreateListener {
    }

    public interface UpdateListener {
    }
}
