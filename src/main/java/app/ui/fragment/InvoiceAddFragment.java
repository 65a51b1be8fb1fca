/*
 * Edits one invoice on a screen of mostly read-only fields that open pickers and dialogs, then
 * stores the invoice and exports it as a PDF. onCreate chooses the invoice from the arguments or
 * the saved state, onCreateView binds the views, and onActivityCreated fills in defaults for a new
 * invoice, shows every value and takes the snapshot that confirmExit compares against. Results
 * from the picker activities arrive in onActivityResult, which changes the shared invoice object
 * and its money fields, and updateTotals then recomputes tax, total and due. The save menu item
 * validates the input, checks for a clashing PDF name and calls saveInvoice, which stores the
 * invoice and the defaults and then starts the export.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dormevo.timesheet.InvoiceAddActivity;
import com.dormevo.timesheet.PaymentListNewActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimePickerActivity;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.FileNameFilter;
import app.common.MoneyMath;
import app.common.UiUtils;
import app.db.task.InvoiceInsertTask;
import app.db.task.InvoiceManager;
import app.db.task.InvoiceUpdateTask;
import app.db.task.PhotoTask;
import app.db.task.PreferenceSaveAction;
import app.db.task.ProfileRepo;
import app.db.task.TimeExpenseLoader;
import app.db.task.TimeMileageLoader;
import app.dialog.DialogShowListener;
import app.dialog.BaseDialog.ResultListener;
import app.dialog.ConfirmDialog;
import app.holiday.HolidayLoadTask;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.prefs.TimeComparator;
import app.resources.AppStrings;
import app.util.InputValidator;
import app.tooltip.Tooltip;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.DiscountDialog;
import app.ui.invoice.InvoiceExportTask;
import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host must be an InvoiceAddActivity because onAttach casts to it; activity, dbHelper,
 * resources, formatter, dateFormat and hourFormat are not declared here and are inherited.
 */
public class InvoiceAddFragment extends SettingsFragment
        implements View.OnClickListener {
    public static final int ZERO = 0;
    public ImageView clearButton;
    public Tooltip timesTooltip;
    public Tooltip clientTooltip;
    public EditText commentsInput;
    public EditText paymentDetailInput;
    public EditText pdfFileInput;
    public EditText dueDateInput;
    public TextInputEditText paymentTermsInput;
    public TextInputLayout clientLayout;
    public TextInputLayout hourAmountLayout;
    public TextInputLayout taxLayout;
    public TextInputEditText hourTaxInput;
    public TextInputEditText discountInput;
    public TextInputEditText createDateInput;
    public EditText invoiceNumInput;
    public TextInputLayout invoiceNumLayout;
    public EditText profileInput;
    public EditText clientInput;
    public TextInputEditText hourAmountInput;
    public TextInputEditText subtotalInput;
    public TextInputEditText dueInput;
    public TextInputEditText paidInput;
    public RadioGroup groupByGroup;
    public CheckBox breakCheckBox;
    public CheckBox expenseCheckBox;
    public CheckBox overtimeCheckBox;
    public CheckBox amountCheckBox;
    public CheckBox rateCheckBox;
    public CheckBox projectCheckBox;
    public CheckBox notesCheckBox;
    public CheckBox mileageCheckBox;
    public CheckBox timeInOutCheckBox;
    public CheckBox hourCheckBox;
    /**
     * Working invoice that every handler reads and changes; onActivityResult replaces the whole
     * object when the payment list returns.
     */
    public Invoice invoice;
    /**
     * Clone taken at the end of onActivityCreated; confirmExit compares it with invoice by equals
     * to decide whether to ask before leaving.
     */
    public Invoice originalInvoice;
    public View rootView;
    public InvoiceManager invoiceManager;
    public PreferenceRepository preferenceRepository;
    public ProfileRepo profileService;
    /**
     * Read from the "action_type" argument; the value 2 with a non-empty "invoiceUid" loads that
     * invoice, selects the invoice title and keeps the delete menu item visible.
     */
    public int actionType;
    /**
     * Labels for the payment terms choices; each position matches the same position in
     * paymentTermsValues, which both the choice dialog and the label lookup depend on.
     */
    public String[] paymentTermsNames;
    public int[] paymentTermsValues;
    /**
     * Time entries handed to the work time picker and replaced by its result; cleared when a
     * different client is picked.
     */
    public List<Time> times;
    public TimeExpenseLoader timeExpenseService;
    public TimeMileageLoader timeMileageService;
    /**
     * Set when a different client is picked or an edited invoice has no client; passed with
     * timesChanged to InvoiceUpdateTask and kept across recreation through the saved state.
     */
    public boolean clientChanged;
    /**
     * Becomes true once a time selection comes back from the picker; its negation is sent to the
     * picker under the "fristTime" key.
     */
    public boolean timesChanged;
    /**
     * Decided once in onActivityCreated; when false, updateTotals hides the tax row and leaves the
     * stored tax amounts as they are.
     */
    public boolean hasTax;

    /**
     * Keeps the host cast to InvoiceAddActivity, so attaching to any other activity type throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (InvoiceAddActivity) activity;
    }

    /**
     * Runs after onCreate, so invoice is already set for an edit or a restored state and is null
     * only for a fresh add. The defaults filled in below come before originalInvoice is cloned, so
     * they never count as unsaved changes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int actionBarTitle;
        if (actionType == 2) {
            actionBarTitle = R.string.invoice;
        } else {
            actionBarTitle = R.string.titleInvoiceAdd;
        }
        activity.setTitle(actionBarTitle);

        dbHelper.getInvoiceData();

        // Twenty labels in a fixed order; their count and order must match the
        // R.array.paymentTermsValue array loaded next.
        paymentTermsNames = new String[]{
                activity.getString(R.string.none),
                activity.getString(R.string.dueOnReceipt),
                activity.getString(R.string.nextDay),
                String.format(activity.getString(R.string.numberDays), "2"),
                String.format(activity.getString(R.string.numberDays), "3"),
                String.format(activity.getString(R.string.numberDays), "4"),
                String.format(activity.getString(R.string.numberDays), "5"),
                String.format(activity.getString(R.string.numberDays), "6"),
                String.format(activity.getString(R.string.numberDays), "7"),
                String.format(activity.getString(R.string.numberDays), "10"),
                String.format(activity.getString(R.string.numberDays), "14"),
                String.format(activity.getString(R.string.numberDays), "21"),
                String.format(activity.getString(R.string.numberDays), "30"),
                String.format(activity.getString(R.string.numberDays), "45"),
                String.format(activity.getString(R.string.numberDays), "60"),
                String.format(activity.getString(R.string.numberDays), "90"),
                String.format(activity.getString(R.string.numberDays), "120"),
                String.format(activity.getString(R.string.numberDays), "180"),
                String.format(activity.getString(R.string.numberDays), "365"),
                activity.getString(R.string.custom)
        };
        paymentTermsValues = resources.getIntArray(R.array.paymentTermsValue);

        if (invoice == null) {
            // if it is new add
            invoice = new Invoice();
            invoice.setCreateDate(DateUtil.now());

            // load the last invoice number
            String invoiceNo;
            // Reads the first invoiceNum in descending order of that column; an empty table gives
            // an empty string, and the value is also left in invoiceManager.lastInvoiceNum.
            Cursor cursor = invoiceManager.invoiceDao.database.rawQuery("select invoiceNum from INVOICE order by invoiceNum desc", null);
            if (cursor.moveToFirst()) {
                invoiceNo = cursor.getString(0);
            } else {
                invoiceNo = "";
            }
            cursor.close();
            invoiceManager.lastInvoiceNum = invoiceNo;

            // if invoice no is not empty
            if (!TextUtils.isEmpty(invoiceNo)) {
                // should auto increment
                if (invoiceNo.contains("-")) {
                    // Numbers that contain a hyphen are advanced by
                    // AppUtils.incrementInvoiceNumber instead of by the digit-run logic below.
                    String nextNo = AppUtils.incrementInvoiceNumber(invoiceNo);
                    invoice.setInvoiceNum(nextNo);
                }
                // should just add one
                else {
                    String nextNo;
                    if (!invoiceNo.equals("")) {
                        String lastInvoiceNo = invoiceNo;
                        // Only the first run of digits is incremented, and its width is kept with
                        // zero padding. For "INV0099" the run "0099" gives the format "%04d", 100
                        // becomes "0100" and the result is "INV0100"; "A12B34" becomes "A13B34",
                        // and "999" grows to "1000". A number with no digits is copied unchanged
                        // by appendTail.
                        Pattern p = Pattern.compile("([0-9]+)");
                        Matcher m = p.matcher(lastInvoiceNo);
                        StringBuffer sb = new StringBuffer();

                        if (m.find()) {
                            Locale locale = Locale.US;
                            // The doubled percent signs produce a literal format such as "%04d"
                            // for a four-digit run; Locale.US keeps the digits ASCII.
                            String format = String.format(locale, "%%0%dd", m.group(1).length());
                            // A digit run too long for a long makes parseLong throw
                            // NumberFormatException.
                            long i = Long.parseLong(m.group(1)) + 1;
                            String newNumber = String.format(locale, format, i);
                            m.appendReplacement(sb, newNumber);
                        }
                        m.appendTail(sb);
                        nextNo = sb.toString();
                    } else {
                        nextNo = "INV0001";
                    }
                    invoice.setInvoiceNum(nextNo);
                }
            } else {
                // With no earlier invoice the first number comes from
                // AppUtils.incrementInvoiceNumber called with null.
                invoice.setInvoiceNum(AppUtils.incrementInvoiceNumber(null));
            }

            // The group-by default is read from preferences only when the use-default setting is
            // on; otherwise the value a new Invoice starts with stays.
            if (dbHelper.isUseDefault()) {
                invoice.setGroupBy((short) dbHelper.prefs.getInt(Invoice.prefGroupBy, 0));
            }
            invoice.setComments(dbHelper.getInvoiceRemark());
            invoice.setLbPaymentDetail(dbHelper.prefs.getString(Invoice.prefPaymentDetail, ""));
            invoice.setTaxWay((short) dbHelper.prefs.getInt(Invoice.prefTaxWay, 0));
            // A missing payment terms preference gives -1, which computeDueDate turns into an
            // empty due date; the due date must be computed after both the create date and the
            // terms are set.
            invoice.setPaymentTerms((short) dbHelper.prefs.getInt(Invoice.prefPaymentTerms, -1));
            // compute due date
            invoice.setDueDate(computeDueDate());
            // Last used profile uid; when present the profile is loaded, cached in
            // profileService.profile and set as the company.
            invoice.setProfileUid(dbHelper.prefs.getString(Invoice.prefProfileUid, ""));

            if (!TextUtils.isEmpty(invoice.getProfileUid())) {
                Profile company = profileService.profile = profileService.profileDao.loadProfile(invoice.getProfileUid());
                invoice.setCompany(company);
            }

            // With tax enabled the tax way is set again from preferences and the tax number is
            // filled in.
            if (dbHelper.isTaxEnabled()) {
                invoice.setTaxWay((short) dbHelper.prefs.getInt(Invoice.prefTaxWay, 0));
                invoice.setTaxNum(dbHelper.getTaxNum());
            }

            // default pdf file name
            invoice.setPdfFile(invoice.getInvoiceNum());

        }
        // Tax stays visible for an invoice that already carries any non-zero tax amount, even when
        // tax is switched off in the settings.
        if (dbHelper.isTaxEnabled() || invoice.getTaxAmt() != 0 || invoice.getExpenseTaxAmt() != 0 || invoice.getMileageTaxAmt() != 0) {
            hasTax = true;
        } else {
            hasTax = false;
        }

        // Setting this text fires the watcher from onCreateView, which copies the number into the
        // PDF name field; pdfFileInput is set again further down, so the stored PDF name is what
        // the field shows after loading.
        invoiceNumInput.setText(invoice.getInvoiceNum());

        Profile profile = invoice.getCompany();
        if (profile != null) {
            profileInput.setText(profile.getName());
        }
        // client name
        clientInput.setText(invoice.getClientName());

        // total work time
        int totalTime = 0;
        // Minutes for the hours label add overtime and working time of each entry; entries of 400
        // and 80 minutes give 480 for formatDurationUnit.
        List<Time> invoiceTimes = invoice.getTimes();
        if (invoiceTimes != null) {
            for (Time time : invoiceTimes) {
                totalTime += time.getOverTime() + time.getWorking();
            }
        }
        // The label is the time amount with the duration in parentheses, followed by the expense
        // and mileage totals joined with ", " only when each is above zero.
        String hours = formatter.format(invoice.getTimeTotal())
                + "(" + AppUtils.formatDurationUnit(resources, totalTime, hourFormat) + ")";

        // if total expense is greater than 0
        if (invoice.getExpenseTotal() > 0) {
            hours = InputValidator.concatBuilder(hours, ", ").append(formatter.format(invoice.getExpenseTotal())).toString();
        }

        if (invoice.getMileageTotal() > 0) {
            hours = InputValidator.concatBuilder(hours, ", ").append(formatter.format(invoice.getMileageTotal())).toString();
        }
        hourAmountInput.setText(hours);

        // subtotal
        subtotalInput.setText(formatter.format(invoice.getSubtotal()));
        // discount
        String discount = "";
        // The percentage suffix appears only for a positive rate; a fixed discount shows the
        // amount alone.
        double rate = invoice.getDiscountRate();
        if (rate > 0d) {
            discount = InputValidator.newBuilder("(").append(AppUtils.formatTwoDecimals(invoice.getDiscountRate())).append("%").append(")").toString();
        }
        discountInput.setText(formatter.format(invoice.getDiscountAmt()) + discount);
        // pay invoice
        paidInput.setText(formatter.format(invoice.getPaid()));
        // pay due
        dueInput.setText(formatter.format(invoice.getDue()));

        createDateInput.setText(DateUtil.formatDate(invoice.getCreateDate(), dateFormat));

        // Turns the stored terms value into its label through the aligned names and values arrays.
        paymentTermsInput.setText(DateUtil.getPaymentTermsLabel(paymentTermsNames, paymentTermsValues, invoice.getPaymentTerms()));

        dueDateInput.setText(DateUtil.formatDate(invoice.getDueDate(), dateFormat));

        // A groupBy value outside 0 to 2 leaves the radio group without a checked button.
        switch (invoice.getGroupBy()) {
            case 1:
                groupByGroup.check(R.id.rbProject);
                break;
            case 2:
                groupByGroup.check(R.id.rbDate);
                break;
            case 0:
                groupByGroup.check(R.id.rbNone);
                break;
        }
        // The group is hidden, yet its checked button is still read back into groupBy when the
        // save item is chosen.
        groupByGroup.setVisibility(View.GONE);

        commentsInput.setText(invoice.getComments());

        paymentDetailInput.setText(invoice.getPaymentDetail());
        pdfFileInput.setText(invoice.getPdfFile());

        // The clear button is shown only when there is a due date to clear.
        if (TextUtils.isEmpty(invoice.getDueDate())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Totals are recomputed on load only when the tax row stays visible; otherwise the stored
        // totals are shown as loaded.
        if (!dbHelper.isTaxEnabled() && invoice.getTaxAmt() == 0
                && invoice.getExpenseTaxAmt() == 0 && invoice.getMileageTaxAmt() == 0) {
            taxLayout.setVisibility(View.GONE);

        } else {
            updateTotals();
        }

        breakCheckBox.setChecked(invoice.isShowBreak());
        overtimeCheckBox.setChecked(invoice.isShowOt());
        rateCheckBox.setChecked(invoice.isShowRate());
        expenseCheckBox.setChecked(invoice.isShowExpense());
        amountCheckBox.setChecked(invoice.isShowAmount());
        projectCheckBox.setChecked(invoice.isShowProject());
        notesCheckBox.setChecked(invoice.isShowNotes());
        mileageCheckBox.setChecked(invoice.isShowMileage());
        hourCheckBox.setChecked(invoice.isShowHour());
        timeInOutCheckBox.setChecked(invoice.isShowTimeInOut());

        showTooltips();

        // Starts empty even when editing, so the picker first receives no preselected entries; the
        // stored uids travel separately as "timeUids".
        times = new ArrayList<>();

        // Taken last so every default and display step above is part of the baseline that
        // confirmExit compares with.
        originalInvoice = invoice.clone();
    }

    /**
     * Derives the due date from paymentTerms and createDate: -1 gives an empty date, -2 keeps
     * whatever due date is already set, 0 uses the create date and any other value is passed as
     * the count to DateUtil.addToDate. With terms 30 and create date D the result is
     * DateUtil.addToDate(D, 5, 30).
     */
    public final String computeDueDate() {
        String dueDate;
        if (invoice.getPaymentTerms() == -1) {
            dueDate = "";
        } else if (invoice.getPaymentTerms() == -2) {
            dueDate = invoice.getDueDate();
        } else if (invoice.getPaymentTerms() == 0) {
            dueDate = invoice.getCreateDate();
        } else {
            dueDate = DateUtil.addToDate(invoice.getCreateDate(), 5, invoice.getPaymentTerms());
        }
        return dueDate;
    }

    /**
     * Stores the computed due date and keeps the field and the clear button in step with it;
     * called after the create date or the terms change.
     */
    public final void updateDueDate() {
        String dueDate = computeDueDate();
        invoice.setDueDate(dueDate);

        if (TextUtils.isEmpty(invoice.getDueDate())) {
            dueDateInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else {
            dueDateInput.setText(DateUtil.formatDate(invoice.getDueDate(), dateFormat));
            clearButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Steps run in this order: set the status, queue the insert or update, write the defaults to
     * SharedPreferences and to the database, switch the invoice tooltip off, then start the PDF
     * export that ends the screen.
     */
    public final void saveInvoice() {
        // Status 1 is set when the amount due is zero or below, as after an overpayment. Any other
        // value stores status 0.
        if (invoice.getDue() <= 0d) {
            invoice.setStatus((short) 1);
        } else {
            invoice.setStatus((short) 0);
        }
        // An empty uid means the invoice has not been stored yet, so it is inserted; otherwise it
        // is updated together with both change flags.
        if (TextUtils.isEmpty(invoice.getUid())) {
            invoiceManager.dbManager.execute(new InvoiceInsertTask(invoiceManager, invoice));
        } else {
            invoiceManager.dbManager.execute(new InvoiceUpdateTask(invoiceManager, invoice, clientChanged, timesChanged));
        }

        // save the default
        SharedPreferences.Editor editor = dbHelper.prefs.edit();
        editor.putInt(Invoice.prefPaymentTerms, invoice.getPaymentTerms());
        editor.putString(Invoice.prefPaymentDetail, invoice.getPaymentDetail());
        editor.putString(Invoice.prefProfileUid, invoice.getProfileUid());
        // The tax way reaches SharedPreferences only when tax is enabled, through its own editor
        // committed at once, while the database list below always includes it.
        if (dbHelper.isTaxEnabled()) {
            short taxWay = invoice.getTaxWay();
            SharedPreferences.Editor taxEditor = dbHelper.prefs.edit();
            taxEditor.putInt(Invoice.prefTaxWay, taxWay);
            taxEditor.commit();
        }
        editor.putInt(Invoice.prefGroupBy, invoice.getGroupBy());
        editor.commit();

        // The same five defaults are also queued to the database as typed Preference rows, with
        // shorts written as decimal text, so terms of -1 are stored as "-1".
        List<Preference> preferences = new ArrayList<>();
        preferences.add(new Preference("Short", Invoice.prefPaymentTerms, "" + (int) invoice.getPaymentTerms()));
        preferences.add(new Preference("String", Invoice.prefPaymentDetail, invoice.getPaymentDetail()));
        preferences.add(new Preference("String", Invoice.prefProfileUid, invoice.getProfileUid()));
        preferences.add(new Preference("Short", Invoice.prefTaxWay, "" + (int) invoice.getTaxWay()));
        preferences.add(new Preference("Short", Invoice.prefGroupBy, "" + (int) invoice.getGroupBy()));
        preferenceRepository.preferenceManager.dbManager.execute(
                new PreferenceSaveAction(preferenceRepository.preferenceManager, preferences));
        preferenceRepository.settings.setChanged(true);

        // Turning this flag off makes showTooltips stop showing hints on later visits to the
        // screen.
        InputValidator.putBoolean(dbHelper.prefs, "prefToolTipInvoiceShow", false);
        preferenceRepository.savePreference("prefToolTipInvoiceShow");

        // export pdf
        InvoiceExportTask exportPdfTask = new InvoiceExportTask(activity, invoice,
                new InvoiceExportTask.ExportCallback() {
                    // Shows a dialog titled with the PDF failure message and logs the invoice,
                    // company, client, times and logo text for it; toString is called directly on
                    // the client and on the times list.
                    @Override
                    public void onExportReady(Invoice invoice) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        activity.getResources();
                        builder.setPositiveButton(AppStrings.btnOk, null);
                        AlertDialog dialog = builder.create();
                        dialog.setTitle(InvoiceAddFragment.this.getString(R.string.msgFailCreatePdf));
                        dialog.show();

                        DateUtil.logError(new RuntimeException("generate pdf fail debug"),
                                new String[]{"pdfInvoice", invoice.toString()},
                                new String[]{"company", String.valueOf(invoice.getCompany())},
                                new String[]{"client", invoice.getClient().toString()},
                                new String[]{"times", invoice.getTimes().toString()},
                                new String[]{"logo", invoice.getLogoString()}
                        );
                    }

                    // On completion opens the invoice viewer for the invoice uid and finishes the
                    // host, so going back does not return to the editor.
                    @Override
                    public void onExportDone() {
                        Navigator.startInvoiceViewer(activity, invoice.getUid());
                        activity.finish(); // finish current activity after draw pdf.
                    }
                });
        // The export task is handed to HolidayLoadTask, which runs on AsyncTask's shared thread
        // pool instead of the default serial executor, so it does not wait behind other queued
        // AsyncTasks.
        HolidayLoadTask task = new HolidayLoadTask(exportPdfTask, activity, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Creates the data helpers and picks the invoice to edit. The saved state is read after the
     * arguments, so after recreation the parcelled working copy replaces the copy just loaded from
     * the database, together with both change flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        invoiceManager = new InvoiceManager(activity);
        timeExpenseService = new TimeExpenseLoader(activity);
        timeMileageService = new TimeMileageLoader(activity);
        profileService = new ProfileRepo(activity);
        new PhotoTask(activity);
        preferenceRepository = new PreferenceRepository(activity);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            actionType = bundle.getInt("action_type");
            // If action type is edit, load the invoice from database
            String uid = bundle.getString("invoiceUid");
            if (actionType == 2 && !TextUtils.isEmpty(uid)) {
                invoice = invoiceManager.loadInvoice(uid);
                // An edited invoice that comes back without a client starts with clientChanged
                // set, so the flag reaches InvoiceUpdateTask as true.
                if (invoice.getClient() == null) {
                    clientChanged = true;
                }
            }
        }

        if (savedInstanceState != null) {
            invoice = savedInstanceState.getParcelable("invoice");
            clientChanged = savedInstanceState.getBoolean("clientChanged");
            timesChanged = savedInstanceState.getBoolean("timesChanged");
        }
    }

    /**
     * Keeps the working invoice and both flags for onCreate; the snapshot, times list and payment
     * terms arrays are rebuilt in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("invoice", invoice);
        outState.putBoolean("clientChanged", clientChanged);
        outState.putBoolean("timesChanged", timesChanged);
    }

    /**
     * Only inflates the layout and binds views and listeners; the invoice values are written into
     * the fields later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_invoice_add, container, false);

        discountInput = rootView.findViewById(R.id.vlDiscount);
        discountInput.setOnClickListener(this);
        // invoice number
        invoiceNumInput = rootView.findViewById(R.id.vlInvoiceNum);
        invoiceNumLayout = rootView.findViewById(R.id.invoiceNumLayout);

        profileInput = rootView.findViewById(R.id.vlProfile);
        profileInput.setOnClickListener(this);

        clientInput = rootView.findViewById(R.id.vlClient);
        clientInput.setOnClickListener(this);
        clientLayout = rootView.findViewById(R.id.layoutClient);

        hourAmountInput = rootView.findViewById(R.id.vlHourAmount);
        hourAmountInput.setOnClickListener(this);
        hourAmountLayout = rootView.findViewById(R.id.layoutHourAmount);

        subtotalInput = rootView.findViewById(R.id.vlSubtotal);
        taxLayout = rootView.findViewById(R.id.layoutTax);
        hourTaxInput = rootView.findViewById(R.id.vlHourTax);
        hourTaxInput.setOnClickListener(this);

        groupByGroup = rootView.findViewById(R.id.rgGroup);

        // invoice pay
        paidInput = rootView.findViewById(R.id.vlPaid);
        paidInput.setOnClickListener(this);
        // invoice due
        dueInput = rootView.findViewById(R.id.vlDue);
        // create date
        createDateInput = rootView.findViewById(R.id.vlCreateDate);
        createDateInput.setOnClickListener(this);

        commentsInput = rootView.findViewById(R.id.vlComments);
        paymentDetailInput = rootView.findViewById(R.id.vlPaymentDetail);
        pdfFileInput = rootView.findViewById(R.id.vlPdfFile);
        dueDateInput = rootView.findViewById(R.id.vlDueDate);
        paymentTermsInput = rootView.findViewById(R.id.vlPaymentTerms);
        paymentTermsInput.setOnClickListener(this);
        breakCheckBox = rootView.findViewById(R.id.cbBreak);
        overtimeCheckBox = rootView.findViewById(R.id.cbOT);
        rateCheckBox = rootView.findViewById(R.id.cbRate);
        expenseCheckBox = rootView.findViewById(R.id.cbExpense);
        amountCheckBox = rootView.findViewById(R.id.cbAmount);
        projectCheckBox = rootView.findViewById(R.id.cbProject);
        notesCheckBox = rootView.findViewById(R.id.cbNotes);
        mileageCheckBox = rootView.findViewById(R.id.cbMileage);
        timeInOutCheckBox = rootView.findViewById(R.id.cbTimeInOut);
        hourCheckBox = rootView.findViewById(R.id.cbHour);

        dueDateInput.setOnClickListener(this);
        invoiceNumInput.setSelectAllOnFocus(true);

        invoiceNumInput.setOnClickListener(this);
        commentsInput.setSelectAllOnFocus(true);
        commentsInput.setOnClickListener(this);
        paymentDetailInput.setSelectAllOnFocus(true);
        paymentDetailInput.setOnClickListener(this);
        pdfFileInput.setSelectAllOnFocus(true);
        pdfFileInput.setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        // file name can not include these char
        InputFilter[] filters = new InputFilter[1];
        // FileNameFilter screens every character typed into the PDF name field.
        filters[0] = new FileNameFilter();
        pdfFileInput.setFilters(filters);

        // This field group is hidden on this screen.
        rootView.findViewById(R.id.layoutInvoiceField).setVisibility(View.GONE);

        // Mirrors the invoice number into the PDF name field on every change, so a PDF name typed
        // by hand is replaced whenever the number is edited afterwards.
        invoiceNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String invoiceNo = invoiceNumInput.getText().toString();
                pdfFileInput.setText(invoiceNo);
            }
        });

        return rootView;
    }

    /**
     * The delete item stays visible only when actionType is 2.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_invoice, menu);
        if (actionType != 2) {
            menu.findItem(R.id.menuDelete).setVisible(false);
        }
    }

    /**
     * Home asks before leaving, delete asks for confirmation, and save validates and stores; any
     * other item returns false so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            confirmExit();
            return true;
        } else if (itemId == R.id.menuDelete) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.dialog.setTitle(R.string.warmDelete);
            // The listener is built with this fragment and runs only when the dialog is confirmed.
            confirmDialog.resultListener = new InvoicePdfDeleteListener(this);
            InputValidator.applyDialogDefaults(confirmDialog, confirmDialog.dialog);
            confirmDialog.dialog.show();
            return true;

        } else if (itemId == R.id.menuSave) {
            // Every check runs even after one fails, so each failing field gets its own error;
            // result ends false if any check fails, and the last failing field holds focus.
            boolean result = true;
            // invoice name can't empty
            if (invoiceNumInput.getText().toString().equals("")) {
                invoiceNumLayout.setError(resources.getString(R.string.errorEmpty));
                invoiceNumInput.requestFocus();
                result = false;
            } else {
                String invoiceNo = invoiceNumInput.getText().toString();

                // Accepts optional letters, optional digits, an optional hyphen and at least one
                // trailing digit: "INV0100" and "12-5" pass, while "INV-", "INV 1" and "A-B1"
                // fail.
                Pattern pattern = Pattern.compile("[a-zA-Z]*[0-9]*[-]?[0-9]+");
                Matcher matcher = pattern.matcher(invoiceNo);
                if (matcher.matches()) {
                    invoiceNumLayout.setError(null);
                } else {
                    result = false;
                    invoiceNumLayout.setError(getString(R.string.msgInvoiceNo));
                    invoiceNumInput.requestFocus();
                }
            }

            // client name can't empty
            if (invoice.getClient() == null) {
                // The check uses the client on the invoice object, not the text in the client
                // field.
                result = false;
                clientLayout.setError(resources.getString(R.string.errorEmpty));
                clientInput.requestFocus();

            } else {
                clientLayout.setError(null);
            }

            // work time can't empty
            if (invoice.getTimes() == null || invoice.getTimes().size() == 0) {
                // At least one time entry is required before the due date is checked.
                result = false;
                hourAmountLayout.setError(resources.getString(R.string.errorEmpty));
                hourAmountInput.requestFocus();
            } else {
                // check if due date is in valid range for invoice times.
                if (TextUtils.isEmpty(invoice.getDueDate())
                        || DateUtil.isDueDateValid(invoice.getCreateDate(), invoice.getDueDate())) {
                    // With times present, the due date must be empty or accepted by
                    // DateUtil.isDueDateValid against the create date; otherwise a dialog reports
                    // the error and result becomes false.
                    hourAmountLayout.setError(null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    activity.getResources();
                    builder.setPositiveButton(AppStrings.btnOk, null);
                    AlertDialog dialog = builder.create();
                    dialog.setTitle(getString(R.string.errorInvoiceTime));
                    dialog.show();
                    result = false;
                }
            }

            // These values are copied into the invoice even when validation failed, so confirmExit
            // sees them as changes afterwards.
            invoice.setInvoiceNum(invoiceNumInput.getText().toString());
            invoice.setComments(commentsInput.getText().toString());
            invoice.setPaymentDetail(paymentDetailInput.getText().toString());
            invoice.setPdfFile(pdfFileInput.getText().toString());

            // Reverse of the mapping used in onActivityCreated; with no checked button groupBy
            // keeps its value.
            switch (groupByGroup.getCheckedRadioButtonId()) {
                case R.id.rbProject:
                    invoice.setGroupBy((short) 1);
                    break;
                case R.id.rbDate:
                    invoice.setGroupBy((short) 2);
                    break;
                case R.id.rbNone:
                    invoice.setGroupBy((short) 0);
                    break;
            }
            invoice.setShowBreak(breakCheckBox.isChecked());
            invoice.setShowOt(overtimeCheckBox.isChecked());
            invoice.setShowRate(rateCheckBox.isChecked());
            invoice.setShowAmount(amountCheckBox.isChecked());
            invoice.setShowProject(projectCheckBox.isChecked());
            invoice.setShowNotes(notesCheckBox.isChecked());
            invoice.setShowExpense(expenseCheckBox.isChecked());
            invoice.setShowMileage(mileageCheckBox.isChecked());
            invoice.setShowHour(hourCheckBox.isChecked());
            invoice.setShowTimeInOut(timeInOutCheckBox.isChecked());

            if (result) {
                // check whether another invoice already uses this pdf file name
                String uid = invoice.getUid();
                // For a new invoice uid is null and String.valueOf turns it into the text "null",
                // so the query then counts every stored invoice that has this PDF name.
                String pdfFile = invoice.getPdfFile();
                Cursor cursor = invoiceManager.invoiceDao.database.rawQuery(
                        "select uid from INVOICE where pdfFile=? and uid !=?",
                        new String[]{pdfFile, String.valueOf(uid)});
                boolean dup = cursor.getCount() > 0;
                cursor.close();
                // The result is also left in invoiceManager.duplicatePdfFile.
                invoiceManager.duplicatePdfFile = dup;
                if (invoiceManager.duplicatePdfFile) {// alert for overwrite file

                    // When the name clashes, saveInvoice runs only after the overwrite question is
                    // confirmed.
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.dialog.setTitle(R.string.dlgOverwriteInvoiceConfirm);
                    confirmDialog.resultListener = new ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            saveInvoice();
                        }
                    };
                    InputValidator.applyDialogDefaults(confirmDialog, confirmDialog.dialog);
                    confirmDialog.dialog.show();
                } else {
                    saveInvoice();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the tax amounts for the current tax way, then the total and the due amount. Every
     * tax name, rate and amount is reset first, so changing the way never leaves an amount from
     * the previous one.
     */
    public final void updateTotals() {
        if (hasTax) {
            short taxWay = invoice.getTaxWay();
            invoice.setTaxName("");
            invoice.setTaxRate(0d);

            invoice.setExpenseTaxName("");
            invoice.setExpenseTaxRate(0d);

            invoice.setMileageTaxName("");
            invoice.setMileageTaxRate(0d);

            invoice.setTaxAmt(0d);
            invoice.setExpenseTaxAmt(0d);
            invoice.setMileageTaxAmt(0d);

            // Base for the single-tax ways: the time total plus the taxable expense and mileage
            // totals, with the discount subtracted where it is used. Time 150, taxable expense 50,
            // mileage 0 and discount 20 give a base of 180 passed with the rate to
            // MoneyMath.percentOf.
            double temp = invoice.getTimeTotal() + invoice.getExpenseTaxTotal() + invoice.getMileageTaxTotal();

            switch (taxWay) {
                // no tax
                case 0:
                    break;
                // Apply single tax to expenses and hours
                case 1:
                    invoice.setTaxRate(dbHelper.getInvoiceTaxRate());
                    invoice.setTaxName(dbHelper.getInvoiceTaxName());
                    invoice.setTaxAmt(MoneyMath.percentOf(temp - invoice.getDiscountAmt(), invoice.getTaxRate()));
                    break;
                // Apply individually tax to expenses and hours
                case 2:
                    if (invoice.getTimeTotal() > 0) {
                        invoice.setTaxRate(dbHelper.getInvoiceTaxRate());
                        invoice.setTaxName(dbHelper.getInvoiceTaxName());
                        // In this way the discount is taken from the time part only, and expense
                        // and mileage tax use their untouched taxable totals.
                        invoice.setTaxAmt(MoneyMath.percentOf(invoice.getTimeTotal() - invoice.getDiscountAmt(), invoice.getTaxRate()));
                    }
                    if (invoice.getExpenseTaxTotal() > 0) {
                        // Expense and mileage rates and names come from their own preference keys,
                        // defaulting to 0 and an empty name.
                        invoice.setExpenseTaxRate(dbHelper.prefs.getFloat(Invoice.prefExpenseTaxRate, 0.0F));
                        invoice.setExpenseTaxName(dbHelper.prefs.getString(Invoice.prefExpenseTaxName, ""));
                        invoice.setExpenseTaxAmt(MoneyMath.percentOf(invoice.getExpenseTaxTotal(), invoice.getExpenseTaxRate()));
                    }

                    if (invoice.getMileageTaxTotal() > 0) {
                        invoice.setMileageTaxRate(dbHelper.prefs.getFloat(Invoice.prefMileageTaxRate, 0.0F));
                        invoice.setMileageTaxName(dbHelper.prefs.getString(Invoice.prefMileageTaxName, ""));
                        invoice.setMileageTaxAmt(MoneyMath.percentOf(invoice.getMileageTaxTotal(), invoice.getMileageTaxRate()));
                    }

                    break;
                // Deduct single tax from expenses and hours
                case 3:
                    // The rate is stored negated and passed as it is to MoneyMath.percentOf with
                    // the same base as the single-tax way.
                    invoice.setTaxRate(-dbHelper.getInvoiceTaxRate());
                    invoice.setTaxName(dbHelper.getInvoiceTaxName());
                    invoice.setTaxAmt(MoneyMath.percentOf(temp - invoice.getDiscountAmt(), invoice.getTaxRate()));
                    break;
            }

            // The tax label shows the main amount and appends the expense and mileage tax only
            // when each is above zero.
            String tax = formatter.format(invoice.getTaxAmt());

            if (invoice.getExpenseTaxAmt() > 0) {
                tax = InputValidator.concatBuilder(tax, ", ").append(formatter.format(invoice.getExpenseTaxAmt())).toString();
            }

            if (invoice.getMileageTaxAmt() > 0) {
                tax = InputValidator.concatBuilder(tax, ", ").append(formatter.format(invoice.getMileageTaxAmt())).toString();
            }

            hourTaxInput.setText(tax);
        } else {
            // With the row hidden the tax amounts keep their loaded values and still enter the
            // total below.
            taxLayout.setVisibility(View.GONE);
        }

        double temp, total;
        // update total

        temp = invoice.getSubtotal() + invoice.getTaxAmt() + invoice.getExpenseTaxAmt() + invoice.getMileageTaxAmt();

        total = temp - invoice.getDiscountAmt();

        // Total is the subtotal plus the three tax amounts minus the discount, rounded by
        // MoneyMath.round, and due is the total minus paid through subtract2; subtotal 200, tax 18
        // and discount 20 give 198, and with 50 paid the due is 148.
        invoice.setTotal(MoneyMath.round(total));

        // due
        invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));
        dueInput.setText(formatter.format(invoice.getDue()));
    }

    /**
     * Only RESULT_OK results are handled, each by its request code; every handled case reads
     * data.getExtras() without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The result carries a "profile" parcelable whose uid and object become the
                // invoice's company.
                case 17:
                    Bundle p = data.getExtras();
                    Profile pr = p.getParcelable("profile");
                    invoice.setProfileUid(pr.getUid());
                    invoice.setCompany(pr);
                    profileInput.setText(pr.getName());
                    break;
                // Request 7 is the work time picker launched from onClick.
                case 7:
                    Bundle c = data.getExtras();
                    ArrayList<Time> times = c.getParcelableArrayList("timePick");

                    this.times = times;
                    // The list is sorted in place with TimeComparator and the same list becomes
                    // both the times field and the invoice's times.
                    Collections.sort(times, new TimeComparator());

                    invoice.setTimes(this.times);

                    // create time uids sql
                    StringBuilder sb = new StringBuilder();
                    // Builds a quoted, comma-separated uid list: uids a and b give "'a','b'", and
                    // an empty pick gives "".
                    for (Time time : times) {
                        if (sb.length() == 0) {
                            sb.append('\'').append(time.getUid()).append('\'');
                        } else {
                            sb.append(",").append('\'').append(time.getUid()).append('\'');
                        }
                    }
                    invoice.setTimeUids(sb.toString());

                    double totalExpense = 0d;
                    double totalMileage = 0d;
                    double totalExpenseTax = 0d;
                    double totalMileageTax = 0d;
                    double totalHourAmount = 0d;
                    int totalTime = 0;
                    // Sums the per-entry amounts; expense and time totals are rounded when stored,
                    // while mileage and both taxable totals are stored as summed.
                    for (Time time : invoice.getTimes()) {
                        totalExpense += time.getExpenseAmount();
                        totalExpenseTax += time.getExpenseTaxAmount();
                        totalMileage += time.getMileageAmount();
                        totalMileageTax += time.getMileageTaxAmount();
                        totalHourAmount += time.getAmount();
                        totalTime += time.getOverTime() + time.getWorking();
                    }

                    // Loads the expense and mileage rows that belong to the selected entries.
                    List<TimeExpense> timeExpenses = timeExpenseService.loadExpenses(invoice.getTimes());
                    List<TimeMileage> timeMileages = timeMileageService.loadMileages(invoice.getTimes());

                    invoice.setExpenseTotal(MoneyMath.round(totalExpense));
                    invoice.setExpenseTaxTotal(totalExpenseTax);
                    invoice.setMileageTotal(totalMileage);
                    invoice.setMileageTaxTotal(totalMileageTax);
                    invoice.setTimeTotal(MoneyMath.round(totalHourAmount));
                    invoice.setTotalMinute(totalTime);

                    // subTotal = timeTotal + ExpenseTotal + MileageTotal
                    double subtotal1 = totalExpense + totalMileage + totalHourAmount;
                    // The subtotal is rounded from the unrounded sums, not from the stored totals.
                    invoice.setSubtotal(MoneyMath.round(subtotal1));

                    // A percentage discount is recomputed against the new subtotal; a fixed
                    // discount, whose rate is 0, keeps its amount.
                    if (invoice.getDiscountRate() > 0) {
                        double discount = MoneyMath.percentOf(invoice.getSubtotal(), invoice.getDiscountRate());
                        invoice.setDiscountAmt(discount);
                    }

                    invoice.setExpenses(timeExpenses);
                    invoice.setMileages(timeMileages);

                    // Provisional total built from the previously stored tax amounts; updateTotals
                    // below recomputes the taxes when hasTax is set and overwrites total and due.
                    double temp = invoice.getTaxAmt() + invoice.getExpenseTaxAmt() + invoice.getMileageTaxAmt();

                    double total1 = invoice.getSubtotal() + temp - invoice.getDiscountAmt();
                    invoice.setTotal(MoneyMath.round(total1));
                    // due
                    invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));

                    // work time hours
                    String hours = formatter.format(invoice.getTimeTotal())
                            + "(" + AppUtils.formatDurationUnit(resources, totalTime, hourFormat) + ")";

                    // if total expense is greater than 0
                    if (invoice.getExpenseTotal() > 0) {
                        hours = InputValidator.concatBuilder(hours, ", ").append(formatter.format(invoice.getExpenseTotal())).toString();
                    }

                    if (invoice.getMileageTotal() > 0) {
                        hours = InputValidator.concatBuilder(hours, ", ").append(formatter.format(invoice.getMileageTotal())).toString();
                    }

                    hourAmountInput.setText(hours);
                    hourAmountLayout.setError(null);

                    // subtotal
                    subtotalInput.setText(formatter.format(invoice.getSubtotal()));
                    // invoice due
                    dueInput.setText(formatter.format(invoice.getDue()));
                    // discount
                    discountInput.setText(formatter.format(invoice.getDiscountAmt()) + "(" + AppUtils.formatTwoDecimals(invoice.getDiscountRate()) + "%)");

                    // Recomputes the taxes for the new amounts and updates the tax and due fields.
                    updateTotals();

                    showTooltips();

                    // Marks the times as changed so the update task gets true and the next picker
                    // launch no longer sends the first-time flag.
                    timesChanged = true;

                    break;
                // The result carries a "client" parcelable; equals is called on its uid.
                case 5:
                    Bundle b = data.getExtras();
                    Client client = b.getParcelable("client");

                    // Only switching to a client with a different uid clears the times and every
                    // money field, paid included; picking the same client again keeps all of them.
                    if (!client.getUid().equals(invoice.getClientUid())) {
                        this.times.clear();
                        invoice.setTimes(new ArrayList<Time>());

                        invoice.setExpenseTotal(0);
                        invoice.setMileageTotal(0);
                        invoice.setTimeTotal(0);
                        invoice.setTotalMinute(0);
                        invoice.setSubtotal(0);
                        invoice.setDiscountAmt(0);
                        invoice.setDiscountRate(0);
                        invoice.setTaxAmt(0);
                        invoice.setExpenseTaxAmt(0);
                        invoice.setMileageTaxAmt(0);

                        invoice.setTotal(0);
                        invoice.setDue(0);
                        invoice.setPaid(0);

                        // The zero hours label uses the hours string with "0" in place of a
                        // formatted duration.
                        hourAmountInput.setText(formatter.format(0d) + "(" + String.format(resources.getString(R.string.hours), "0") + ")");
                        subtotalInput.setText(formatter.format(0d));
                        dueInput.setText(formatter.format(0d));
                        hourTaxInput.setText(formatter.format(0d));
                        discountInput.setText(formatter.format(0d));

                        clientChanged = true;
                    }

                    // The client name, object and uid are set whether or not the client changed.
                    clientInput.setText(client.getName());
                    invoice.setClient(client);
                    invoice.setClientName(client.getName());
                    invoice.setClientUid(client.getUid());
                    clientLayout.setError(null);
                    showTooltips();
                    break;
                // The payment list returns the whole invoice, which replaces the working object;
                // paid is then summed from its payments, so payments of 40 and 60.5 give 100.5
                // before rounding and due becomes the total minus that.
                case 18:
                    b = data.getExtras();
                    invoice = b.getParcelable("invoice");

                    double totalPaid = 0;
                    List<Payment> payments = invoice.getPayments();
                    for (Payment payment : payments) {
                        totalPaid += payment.getAmount();
                    }

                    invoice.setPaid(MoneyMath.round(totalPaid));

                    // update due
                    invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));

                    paidInput.setText(formatter.format(invoice.getPaid()));
                    dueInput.setText(formatter.format(invoice.getDue()));
                    break;
            }
        }
    }

    /**
     * Runs only while the tooltip preference is true, which is its default. Open hints are
     * dismissed first, then the client hint is built when the client field is empty, or else the
     * times hint when no times are selected.
     */
    public final void showTooltips() {
        if (dbHelper.prefs.getBoolean("prefToolTipInvoiceShow", true)) {
            if (clientTooltip != null && clientTooltip.isShowing()) {
                clientTooltip.popupWindow.dismiss();
            }
            if (timesTooltip != null && timesTooltip.isShowing()) {
                timesTooltip.popupWindow.dismiss();
            }

            if (InputValidator.isEmpty(clientInput)) {
                Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(clientInput, R.style.Tooltip);
                builder.setText(R.string.toolTipChooseClient);
                clientTooltip = builder.build();
            } else if (invoice.getTimes() == null || invoice.getTimes().size() == 0) {
                Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(hourAmountInput, R.style.Tooltip);
                builder.setText(R.string.toolTipChooseWorkHour);
                timesTooltip = builder.build();
            }

        }
    }

    /**
     * Finds the clicked view by identity against the bound fields; views without a branch do
     * nothing.
     */
    @Override
    public void onClick(View v) {

        if (v == profileInput) {

            Navigator.startProfileList(activity, 6);

        } else if (v == clientInput) {

            Navigator.startClientPicker(activity, 6);

        } else if (v == hourAmountInput) {
            // The times picker needs a client; without one the client field shows an error and
            // takes focus.
            if (clientInput.getText().toString().equals("")) {
                clientLayout.setError(resources.getString(R.string.errorEmpty));
                clientInput.setFocusableInTouchMode(true);
                clientInput.requestFocus();

            } else {

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, WorkTimePickerActivity.class);
                // Sends the current selection to the picker; the cast holds because times is only
                // ever assigned an ArrayList.
                intent.putParcelableArrayListExtra("timePick", (ArrayList<Time>) times);
                intent.putExtra("client", invoice.getClientName());
                intent.putExtra("timeUids", invoice.getTimeUidsOld());
                // The picker is told it is the first pick until a selection has come back.
                intent.putExtra("fristTime", !timesChanged);
                activity.startActivityForResult(intent, 7);
            }

        } else if (v == hourTaxInput) {

            final String[] taxWays = resources.getStringArray(R.array.taxWay);
            final int[] taxWayValues = resources.getIntArray(R.array.taxWayValue);
            // The index of the current tax way in the value array preselects the choice, and the
            // chosen position maps back through the same array.
            int index = DateUtil.indexOf(taxWayValues, invoice.getTaxWay());

            ChoiceDialog taxDialog = new ChoiceDialog(activity, taxWays, index);
            taxDialog.dialog.setTitle(R.string.tax);
            taxDialog.resultListener = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    int position = (Integer) result;
                    invoice.setTaxWay((short) taxWayValues[position]);
                    updateTotals();
                }
            };
            taxDialog.dialog.setOnShowListener(new DialogShowListener(taxDialog));
            taxDialog.dialog.show();


        } else if (v == discountInput) {

            // The dialog starts from the current rate and amount and returns an array holding the
            // rate first and the amount second.
            final DiscountDialog discountDialog = new DiscountDialog(activity, invoice.getDiscountRate(), invoice.getDiscountAmt());
            discountDialog.resultListener = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    double[] values = (double[]) result;
                    double discount;
                    double rate = values[0];
                    double amount = values[1];

                    // A positive rate sets the amount to MoneyMath.percentOf of the subtotal, such
                    // as rate 10 on a subtotal of 200; otherwise the typed amount is used as a
                    // fixed discount.
                    if (rate > 0) {
                        discount = MoneyMath.percentOf(invoice.getSubtotal(), rate);
                        invoice.setDiscountRate(rate);
                        invoice.setDiscountAmt(discount);
                        discountInput.setText(formatter.format(invoice.getDiscountAmt()));
                    } else {
                        invoice.setDiscountRate(rate);
                        invoice.setDiscountAmt(amount);
                        discountInput.setText(formatter.format(invoice.getDiscountAmt()));
                    }
                    updateTotals();
                    // The listener dismisses the dialog only after the totals are updated.
                    discountDialog.dialog.dismiss();
                }
            };

            discountDialog.dialog.setOnShowListener(new DialogShowListener(discountDialog));
            discountDialog.dialog.show();


        } else if (v == paidInput) {
            // total pay
            if (invoice.getPayments() == null || invoice.getPayments().isEmpty()) {
                // With no payments the add-payment screen opens directly with request code 1;
                // otherwise the payment list opens with request code 18.
                Navigator.startPaymentAddNew(activity, invoice, null, 1);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, PaymentListNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("invoice", invoice);
                // The returned invoice is handled by the request 18 case in onActivityResult.
                activity.startActivityForResult(intent, 18);
            }
        } else if (v == createDateInput) {

            UiUtils.showDatePicker(activity, invoice.getCreateDate(), new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String date) {
                    createDateInput.setText(DateUtil.formatDate(date, dateFormat));
                    invoice.setCreateDate(date);
                    // A new create date recomputes the due date through the current terms; with
                    // terms -2 the due date stays as it was.
                    updateDueDate();
                }
            });
        } else if (v == dueDateInput) {

            UiUtils.showDatePicker(activity, invoice.getDueDate(), new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String date) {
                    dueDateInput.setText(DateUtil.formatDate(date, dateFormat));
                    invoice.setDueDate(date);
                    clearButton.setVisibility(View.VISIBLE);
                    // A picked date different from the one the terms would give switches the terms
                    // to -2, so later create-date changes keep it; picking the create date while
                    // the terms are 0 keeps the terms.
                    if (!date.equals(computeDueDate())) {
                        invoice.setPaymentTerms((short) -2);
                        paymentTermsInput.setText(DateUtil.getPaymentTermsLabel(paymentTermsNames, paymentTermsValues, invoice.getPaymentTerms()));
                    }
                }
            });

        } else if (v == paymentTermsInput) {

            int index = DateUtil.indexOf(paymentTermsValues, invoice.getPaymentTerms());

            ChoiceDialog dia = new ChoiceDialog(activity, paymentTermsNames, index);
            dia.dialog.setTitle(R.string.paymentTerms);
            dia.resultListener = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    int position = (Integer) result;
                    // The same position selects the value and the label from the aligned arrays.
                    int paymentTerm = paymentTermsValues[position];
                    String name = paymentTermsNames[position];
                    invoice.setPaymentTerms((short) paymentTerm);
                    paymentTermsInput.setText(name);
                    updateDueDate();

                }
            };
            dia.dialog.setOnShowListener(new DialogShowListener(dia));
            dia.dialog.show();

        } else if (v == clearButton) {
            // Terms -1 empty the due date, and updateDueDate then hides this button.
            invoice.setPaymentTerms((short) -1);
            paymentTermsInput.setText(DateUtil.getPaymentTermsLabel(paymentTermsNames, paymentTermsValues, invoice.getPaymentTerms()));
            updateDueDate();

        }
    }

    /**
     * Leaves at once when the invoice equals the snapshot, otherwise asks first. Text typed into
     * the number, comments, payment detail or PDF name fields reaches the invoice only through the
     * save item, so edits made there alone do not bring up the question.
     */
    public void confirmExit() {
        // if invoice has no modify
        if (originalInvoice.equals(invoice)) {
            activity.finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.dialog.setTitle(R.string.dlgMsgExit);
            confirmDialog.resultListener = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    activity.finish();
                }
            };
            InputValidator.applyDialogDefaults(confirmDialog, confirmDialog.dialog);
            confirmDialog.dialog.show();
        }

    }
}
