/*
 * Lets the user add, edit or delete one payment on an invoice and writes the change through
 * background database tasks, then starts an invoice export. onCreate takes the action type, the
 * invoice and, for action type 2, the payment to edit from the intent extras; otherwise it builds
 * a new payment for the invoice. The date and method fields open pickers that write straight into
 * the payment, while amount and note are read from their fields only when Save is chosen. Save and
 * Delete each queue a task on the payment task's database, call generatePdf and finish the screen.
 */
package com.dormevo.timesheet;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import app.dialog.BaseDialog;
import app.dialog.DialogShowListener;
import app.holiday.HolidayLoadTask;
import app.common.CurrencyFormatter;
import app.common.DecimalDigitsFilter;
import app.common.UiUtils;
import app.db.task.ApplyPaymentTask;
import app.db.task.InvoicePaymentDelete;
import app.db.task.InvoicePaymentSave;
import app.db.task.PaymentTask;
import app.ui.dialog.ChoiceDialog;
import app.ui.invoice.InvoiceExportTask;
import app.prefs.AppUtils;
import app.util.InputValidator;
import app.util.DateUtil;

public class PaymentAddActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    public int actionType;
    public Invoice invoice;
    public Payment payment;
    public PaymentTask paymentManager;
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
            // Only action type 2 carries a payment, so any other value leaves payment null and a
            // new one is built below.
            if (2 == actionType) {
                payment = extras.getParcelable("payment");
            }
        }

        paymentManager = new PaymentTask(this);
        currencyFormatter = new CurrencyFormatter(this);
        paymentMethodNames = resources.getStringArray(R.array.paymentMethodName);
        paymentMethodValues = resources.getIntArray(R.array.paymentMethodValue);

        // The extras must carry an invoice, because the new payment takes its invoice uid from it.
        if (payment == null) {
            //new object
            payment = new Payment();
            payment.setInvoiceUid(invoice.getUid());
            // Defaults to the method saved by the last Save (stored as an int, narrowed to short),
            // or 0 when none was saved yet.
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

        // Caps the amount text at 13 characters and limits its fractional digits to the decimal
        // places set in settings.
        amountField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalDigitsFilter(settings.getDecimalPlace())});

        // Adds this payment's amount back to the invoice's due, so an edited payment of 60 on an
        // invoice now due 40 shows 100, the amount owed before this payment.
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
        // The Delete item is shown only when editing an existing payment.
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
                // Editing runs InvoicePaymentSave through execute, while a new payment runs
                // ApplyPaymentTask through submit; both then store the chosen method as the
                // default for the next new payment.
                if (2 == actionType) {
                    // Nothing is saved and the screen stays open when the amount field is empty.
                    if (readPaymentInput()) {
                        paymentManager.database.execute(new InvoicePaymentSave(paymentManager, invoice, payment));
                        settings.setInt(Payment.prefPaymentMethodId, payment.getPaymentMethodId());
                        // The export is started before finish, so it runs with this activity as
                        // its context while the screen closes.
                        generatePdf();
                        finish();
                    }
                } else {
                    if (readPaymentInput()) {
                        paymentManager.database.submit(new ApplyPaymentTask(paymentManager, invoice, payment));
                        settings.setInt(Payment.prefPaymentMethodId, payment.getPaymentMethodId());
                        generatePdf();
                        finish();
                    }
                }
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.menuDelete:
                // Deletes without reading the fields, so unsaved edits to amount or note are
                // dropped.
                paymentManager.database.submit(new InvoicePaymentDelete(paymentManager, invoice, payment));
                generatePdf();
                finish();
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the amount and note fields into the payment, returning false and marking the amount
     * field when it is empty; date and method are already on the payment from their pickers.
     */
    public final boolean readPaymentInput() {
        if (InputValidator.isEmpty(amountField)) {
            amountField.setError(resources.getString(R.string.errorEmpty));
            amountField.requestFocus();
            return false;
        } else {
            // The amount text is parsed to a double only after the empty check has passed.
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
            // Opens with the payment's current method id as the selected choice.
            ChoiceDialog d = new ChoiceDialog(this, paymentMethodNames, payment.getPaymentMethodId());
            d.dialog.setTitle(R.string.dlgTitleOvertimeType);
            d.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object o) {
                    // The chosen value is stored, then the field shows the name paired with it in
                    // the method name and value arrays.
                    payment.setPaymentMethodId((Integer) o);
                    paymentMethodField.setText(DateUtil.getNameByValue(paymentMethodNames, paymentMethodValues, payment.getPaymentMethodId()));
                }
            };
            d.dialog.setOnShowListener(new DialogShowListener(d));
            d.dialog.show();
        } else if (v == fullAmountButton) {
            // Fills in the full amount owed, the same due-plus-current-amount sum shown at the
            // top, so the payment settles the invoice.
            amountField.setText(AppUtils.formatNonZeroNumber(invoice.getDue() + payment.getAmount()));
        }
    }

    public final void generatePdf() {
        ConnectivityManager cmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();
        // Counts the network as available only when an active network exists and reports it is
        // connected.
        boolean isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
        if (isNetworkAvailable) {
            InvoiceExportTask pdfCreateTask = new InvoiceExportTask(this, invoice, new InvoiceExportTask.ExportCallback() {
                @Override
                public void onExportReady(final Invoice pdfInvoice) {
                    // Reports the exported invoice together with its company, client, times and
                    // logo text.
                    Toast.makeText(PaymentAddActivity.this, R.string.msgFailCreatePdf, Toast.LENGTH_LONG).show();
                    DateUtil.reportException(new RuntimeException("generate pdf fail debug"),
                            new String[]{"pdfInvoice", pdfInvoice.toString()},
                            new String[]{"company", pdfInvoice.getCompany().toString()},
                            new String[]{"client", pdfInvoice.getClient().toString()},
                            new String[]{"times", pdfInvoice.getTimes().toString()},
                            new String[]{"logo", pdfInvoice.getLogoString()});
                }

                @Override
                public void onExportDone() {

                }
            });
            // The export task is handed to a HolidayLoadTask, which runs on the shared thread pool
            // rather than the serial AsyncTask queue.
            HolidayLoadTask networkTask = new HolidayLoadTask(pdfCreateTask, this, false);
            networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // Without a connection no export is started; the user only sees a toast.
            Toast.makeText(this, R.string.networkMsgChecking, Toast.LENGTH_LONG).show();
        }
    }
}
