/*
 * Lets the user add, edit or delete one payment in an invoice's in-memory payment list and hands
 * the changed invoice back to the caller as the activity result, with no database writes. onCreate
 * reads the action type, the invoice and, for action type 2, the payment from the extras, makes
 * sure the invoice has a list, and fills the form. The date and method pickers write into the
 * payment at once; Save reads amount and note, updates the list and returns the invoice under the
 * "invoice" extra with RESULT_OK. Delete removes the payment from the list and returns the invoice
 * the same way.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import app.dialog.BaseDialog;
import app.dialog.DialogShowListener;
import app.common.CurrencyFormatter;
import app.common.DecimalDigitsFilter;
import app.common.UiUtils;
import app.ui.dialog.ChoiceDialog;
import app.prefs.AppUtils;
import app.util.InputValidator;
import app.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaymentAddNewActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    public int actionType;
    public Invoice invoice;
    public Payment payment;
    public List<Payment> payments;
    public TextView dueAmountView;
    public EditText amountField;
    public EditText noteField;
    public EditText paymentMethodField;
    public EditText dateField;
    public Button fullAmountButton;

    public String[] paymentMethodNames;
    public int[] paymentMethodValues;
    public CurrencyFormatter currencyFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(savedInstanceState, R.layout.activity_payment_add);
        setTitle(R.string.titlePayment);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            actionType = extras.getInt("action_type");
            invoice = extras.getParcelable("invoice");
            // Any action type other than 2 leaves payment null, so a new payment is created below.
            if (2 == actionType) {
                payment = extras.getParcelable("payment");
            }
        }

        paymentMethodNames = resources.getStringArray(R.array.paymentMethodName);
        currencyFormatter = new CurrencyFormatter(this);
        paymentMethodValues = resources.getIntArray(R.array.paymentMethodValue);

        // The list is attached to the invoice when missing, so payments added later end up in the
        // invoice that is returned; the invoice must store it as an ArrayList for the cast.
        payments = invoice.getPayments();
        if (payments == null) {
            payments = new ArrayList<>();
            invoice.setPayments((ArrayList<Payment>) payments);
        }
        if (payment == null) {
            //new object
            payment = new Payment();
            Random r = new Random();
            // A new payment's uid is the decimal text of a random number from 0 to 99.
            payment.setUid("" + r.nextInt(100));
            payment.setInvoiceUid(invoice.getUid());
            // Uses the method stored under Payment.prefPaymentMethodId, or 0 when nothing is
            // stored.
            payment.setPaymentMethodId((short) settings.preferences.getInt(Payment.prefPaymentMethodId, 0));
            payment.setPaidDate(DateUtil.getToday());
        }

        dueAmountView = findViewById(R.id.tvDueAmount);
        fullAmountButton = findViewById(R.id.btnFullAmount);
        amountField = findViewById(R.id.etAmount);
        noteField = findViewById(R.id.etNote);
        paymentMethodField = findViewById(R.id.etPaymentMethod);
        dateField = findViewById(R.id.etDate);

        paymentMethodField.setOnClickListener(this);
        dateField.setOnClickListener(this);
        fullAmountButton.setOnClickListener(this);

        // Limits the amount to 13 characters and to the decimal places set in settings.
        amountField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalDigitsFilter(settings.getDecimalPlace())});

        // The due shown includes this payment's own amount, so editing a payment of 25 on an
        // invoice now due 75 shows 100.
        dueAmountView.setText(currencyFormatter.format(invoice.getDue() + payment.getAmount()));
        amountField.setText(AppUtils.formatNonZeroNumber(payment.getAmount()));
        noteField.setText(payment.getNote());
        paymentMethodField.setText(DateUtil.getNameByValue(paymentMethodNames, paymentMethodValues, payment.getPaymentMethodId()));
        dateField.setText(DateUtil.formatDate(payment.getPaidDate(), dateFormat));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_customer, menu);
        // Delete is offered only when an existing payment is being edited.
        if (2 == actionType) {
            MenuItem menuItem = menu.findItem(R.id.menuDelete);
            menuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menuSave:
                if (2 == actionType) {
                    if (readPaymentInput()) {
                        // List.remove matches by Payment's equals, so the edited payment replaces
                        // a matching entry and moves to the end; if none matches, nothing is
                        // removed and it is just appended.
                        payments.remove(payment);
                        payments.add(payment);
                        // The caller gets the whole invoice, with its updated payment list, under
                        // the "invoice" extra.
                        Intent intent = new Intent();
                        intent.putExtra("invoice", invoice);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    if (readPaymentInput()) {
                        // A new payment is appended with no duplicate check.
                        payments.add(payment);
                        Intent intent = new Intent();
                        intent.putExtra("invoice", invoice);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.menuDelete:

                // Removes the entry that equals this payment, if any, and still returns the
                // invoice as RESULT_OK.
                payments.remove(payment);
                Intent intent = new Intent();
                intent.putExtra("invoice", invoice);
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
        // The superclass sees every item, including ones handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false and shows an error when the amount field is empty; otherwise stores the parsed
     * amount and the note on the payment.
     */
    public final boolean readPaymentInput() {
        if (InputValidator.isEmpty(amountField)) {
            amountField.setError(resources.getString(R.string.errorEmpty));
            amountField.requestFocus();
            return false;
        } else {
            payment.setAmount(AppUtils.parseDoubleOrZero(amountField.getText().toString()));
        }

        payment.setNote(noteField.getText().toString());
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == dateField) {
            // bring up the date Dialog.
            UiUtils.showDatePicker(this, payment.getPaidDate(),
                    new UiUtils.DateSetListener() {
                        @Override
                        public void onDateSelected(String date) {
                            payment.setPaidDate(date);
                            dateField.setText(DateUtil.formatDate(payment.getPaidDate(), dateFormat));
                        }
                    });
        } else if (v == paymentMethodField) {
            // The dialog opens with the payment's current method id selected.
            ChoiceDialog d = new ChoiceDialog(this, paymentMethodNames, payment.getPaymentMethodId());
            d.dialog.setTitle(R.string.dlgTitleOvertimeType);
            d.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object o) {
                    // Stores the chosen value and shows its name from the paired name and value
                    // arrays.
                    payment.setPaymentMethodId((Integer) o);
                    paymentMethodField.setText(DateUtil.getNameByValue(paymentMethodNames, paymentMethodValues, payment.getPaymentMethodId()));
                }
            };
            d.dialog.setOnShowListener(new DialogShowListener(d));
            d.dialog.show();
        } else if (v == fullAmountButton) {
            // Fills in the full amount owed: the invoice's due plus this payment's current amount.
            amountField.setText(AppUtils.formatNonZeroNumber(invoice.getDue() + payment.getAmount()));
        }
    }
}
