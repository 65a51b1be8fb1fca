/*
 * Lets the user rename the labels used for invoice fields, starting from the values returned by
 * preferenceHelper.getInvoiceFieldName. On save, the typed text is copied into the invoiceField
 * bean and the title must not be empty. Each label is then written to preferenceHelper.prefs under
 * its prefInvoiceField key and queued again as Preference records through DataManager. Finally, a
 * prefChanged flag is set in the default shared preferences before the screen closes.
 */
package com.dormevo.timesheet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dormevo.timesheet.bean.InvoiceFieldName;
import com.dormevo.timesheet.bean.Preference;

import app.db.task.DataManager;
import app.db.task.PreferenceSaveAction;

import java.util.ArrayList;

public class InvoiceRenameFieldActivity extends TimeSheetBaseActivity {

    /**
     * Loaded once in onCreate and edited in place on save, so after a refused save it still holds
     * the typed values, though nothing is persisted.
     */
    public InvoiceFieldName invoiceField;
    public EditText titleEdit, clientEdit, taxNumEdit, invoiceNumEdit;
    public EditText invoiceDateEdit, dueDateEdit, subtotalEdit, discountEdit;
    public EditText totalEdit, paidEdit, unpaidEdit, commentEdit, paymentDetailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_invoice_field_rename);

        setTitle(R.string.prefInvoiceRenameField);

        invoiceField = preferenceHelper.getInvoiceFieldName();

        titleEdit = this.findViewById(R.id.etTitle);
        clientEdit = this.findViewById(R.id.etClient);
        invoiceDateEdit = this.findViewById(R.id.etInvoiceDate);
        dueDateEdit = this.findViewById(R.id.etDueDate);
        subtotalEdit = this.findViewById(R.id.etSubtotal);
        discountEdit = this.findViewById(R.id.etDiscount);
        taxNumEdit = this.findViewById(R.id.etTaxNum);
        totalEdit = this.findViewById(R.id.etTotal);
        invoiceNumEdit = this.findViewById(R.id.etInvoiceNum);
        paidEdit = this.findViewById(R.id.etPaid);
        unpaidEdit = this.findViewById(R.id.etUnpaid);
        commentEdit = this.findViewById(R.id.etComment);
        paymentDetailEdit = this.findViewById(R.id.etPaymentDetail);

        // The comment row is hidden but still filled and saved, so the stored comment label is
        // written back as it was loaded.
        this.findViewById(R.id.layoutComment).setVisibility(View.GONE);

        titleEdit.setText(invoiceField.getTitle());
        clientEdit.setText(invoiceField.getClient());
        invoiceNumEdit.setText(invoiceField.getInvoiceNum());
        invoiceDateEdit.setText(invoiceField.getInvoiceDate());
        dueDateEdit.setText(invoiceField.getDueDate());
        subtotalEdit.setText(invoiceField.getSubtotal());
        discountEdit.setText(invoiceField.getDiscount());
        taxNumEdit.setText(invoiceField.getTaxNum());
        totalEdit.setText(invoiceField.getTotal());
        invoiceNumEdit.setText(invoiceField.getInvoiceNum());
        paidEdit.setText(invoiceField.getPaid());
        unpaidEdit.setText(invoiceField.getTotalDue());
        commentEdit.setText(invoiceField.getComment());
        paymentDetailEdit.setText(invoiceField.getPaymentDetail());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home closes the screen without saving.
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSave:
                // Set to false by any failed check; only the title is checked.
                boolean flag = true;

                // Every field is copied before validation, so the bean reflects the form even when
                // the save is refused.
                invoiceField.setTitle(titleEdit.getText().toString());
                invoiceField.setClient(clientEdit.getText().toString());
                invoiceField.setInvoiceNum(invoiceNumEdit.getText().toString());
                invoiceField.setInvoiceDate(invoiceDateEdit.getText().toString());
                invoiceField.setDueDate(dueDateEdit.getText().toString());
                invoiceField.setSubtotal(subtotalEdit.getText().toString());
                invoiceField.setDiscount(discountEdit.getText().toString());
                invoiceField.setTaxNum(taxNumEdit.getText().toString());
                invoiceField.setTotal(totalEdit.getText().toString());
                invoiceField.setInvoiceNum(invoiceNumEdit.getText().toString());
                invoiceField.setPaid(paidEdit.getText().toString());
                invoiceField.setTotalDue(unpaidEdit.getText().toString());
                invoiceField.setComment(commentEdit.getText().toString());
                invoiceField.setPaymentDetail(paymentDetailEdit.getText().toString());

                // isEmpty rejects only a zero-length title: "" fails, but "  " passes and is
                // saved.
                if (TextUtils.isEmpty(invoiceField.getTitle())) {
                    // The error shows on the title field and focus moves there; the screen stays
                    // open.
                    titleEdit.setError(resources.getString(R.string.errorEmpty));
                    titleEdit.requestFocus();
                    flag = false;
                }

                if (flag) {
                    // Each key matches one getter, and these same keys are reused for the
                    // Preference records below.
                    SharedPreferences.Editor editor = preferenceHelper.prefs.edit();
                    editor.putString("prefInvoiceFieldTitle", invoiceField.getTitle());
                    editor.putString("prefInvoiceFieldClient", invoiceField.getClient());
                    editor.putString("prefInvoiceFieldInvoiceNum", invoiceField.getInvoiceNum());
                    editor.putString("prefInvoiceFieldInvoiceDate", invoiceField.getInvoiceDate());
                    editor.putString("prefInvoiceFieldDueDate", invoiceField.getDueDate());
                    editor.putString("prefInvoiceFieldTotal", invoiceField.getTotal());
                    editor.putString("prefInvoiceFieldSubtotal", invoiceField.getSubtotal());
                    editor.putString("prefInvoiceFieldDiscount", invoiceField.getDiscount());
                    editor.putString("prefInvoiceFieldTaxNum", invoiceField.getTaxNum());
                    editor.putString("prefInvoiceFieldPaid", invoiceField.getPaid());
                    editor.putString("prefInvoiceFieldTotalDue", invoiceField.getTotalDue());
                    editor.putString("prefInvoiceFieldComment", invoiceField.getComment());
                    editor.putString("prefInvoiceFieldPaymentDetail", invoiceField.getPaymentDetail());
                    // commit is synchronous, so the labels are stored before the data manager save
                    // is queued.
                    editor.commit();
                    PreferenceManager.getDefaultSharedPreferences(this);
                    final DataManager dataManager = new DataManager(this);
                    getResources();
                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                    // Also store the renamed fields through the data manager
                    ArrayList<Preference> list = new ArrayList<>();
                    // The same thirteen key/value pairs as above, each tagged with type "String"
                    // for PreferenceSaveAction.
                    list.add(new Preference("String", "prefInvoiceFieldTitle", invoiceField.getTitle()));
                    list.add(new Preference("String", "prefInvoiceFieldClient", invoiceField.getClient()));
                    list.add(new Preference("String", "prefInvoiceFieldInvoiceNum", invoiceField.getInvoiceNum()));
                    list.add(new Preference("String", "prefInvoiceFieldInvoiceDate", invoiceField.getInvoiceDate()));
                    list.add(new Preference("String", "prefInvoiceFieldDueDate", invoiceField.getDueDate()));
                    list.add(new Preference("String", "prefInvoiceFieldTotal", invoiceField.getTotal()));
                    list.add(new Preference("String", "prefInvoiceFieldSubtotal", invoiceField.getSubtotal()));
                    list.add(new Preference("String", "prefInvoiceFieldDiscount", invoiceField.getDiscount()));
                    list.add(new Preference("String", "prefInvoiceFieldTaxNum", invoiceField.getTaxNum()));
                    list.add(new Preference("String", "prefInvoiceFieldPaid", invoiceField.getPaid()));
                    list.add(new Preference("String", "prefInvoiceFieldTotalDue", invoiceField.getTotalDue()));
                    list.add(new Preference("String", "prefInvoiceFieldComment", invoiceField.getComment()));
                    list.add(new Preference("String", "prefInvoiceFieldPaymentDetail", invoiceField.getPaymentDetail()));
                    // The list is handed to the repository, which runs a PreferenceSaveAction
                    // built with this data manager.
                    dataManager.repository.execute(new PreferenceSaveAction(dataManager, list));

                    // The flag goes into the default SharedPreferences, fetched separately from
                    // the preferenceHelper.prefs used above.
                    SharedPreferences.Editor changedEditor = defaultPrefs.edit();
                    changedEditor.putBoolean("prefChanged", true);
                    changedEditor.commit();
                    // Reached only after a successful save; on a validation failure the screen
                    // stays open for correction.
                    finish();
                }
                break;
            default:
                break;
        }
        // super runs for every item, including after finish.
        return super.onOptionsItemSelected(item);
    }
}
