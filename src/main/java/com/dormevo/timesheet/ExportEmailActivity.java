/*
 * Builds timesheet reports for a date range and delivers them by email or into a user-chosen
 * folder. The range comes from the launching intent, the starting columns and filter from
 * preferences, and the user can then adjust range, filters, grouping and columns. A format button
 * click is the one entry point for output. It refreshes the Show flags from the checkboxes, loads
 * the time, expense and mileage records (merged per group key when grouping is on) into shared
 * lists, and runs one writer (CSV, calendar CSV, HTML or .xls) that leaves filePath, fileName and
 * mimeType describing a file in the cache directory. Those three fields are then read by the email
 * share intent or by the folder copy, whose folder grant comes back through onActivityResult.
 */
package com.dormevo.timesheet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.core.library.base.ResourceIds;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogShowListener;
import app.dialog.TextInputDialog;
import app.common.CurrencyFormatter;
import app.common.StorageType;
import app.common.UiUtils;
import app.sync.ExportEmailAddressListener;
import app.sync.ExportEmailCcListener;
import app.sync.ExportEmailProjectListener;
import app.sync.ExportEmailTagListener;
import app.db.task.ClientTask;
import app.db.task.ExpenseCategoryRepo;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.db.task.TimeExpenseLoader;
import app.db.task.TimeManager;
import app.db.task.TimeMileageLoader;
import app.ui.dialog.TagSelectDialog;
import app.ui.dialog.UidSearchDialog;
import app.prefs.AppUtils;
import app.core.timesheet.util.FieldUtil;

import app.util.DateUtil;
import app.util.InputValidator;

import au.com.bytecode.opencsv.CSVWriter;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Show;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.microsoft.appcenter.crashes.Crashes;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import jxl.Workbook;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Every clickable view on the screen uses this activity as its listener, so onClick tells them
 * apart by comparing references. State set by one click, such as grouping, date range, filter
 * selection or storage target, is kept in the public fields below and read when a format button
 * starts an export.
 */
public class ExportEmailActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * Request code for the system folder picker started from exportToFolder; onActivityResult
     * saves the returned tree as the export folder and runs the folder export again.
     */
    private static final int REQ_FOLDER = 16;
    /**
     * Request code whose result onActivityResult handles as a single target document into which
     * the cached report is copied.
     */
    private static final int REQ_CODE = 12;

    /**
     * The four format buttons (csv, calendar csv, html, excel) each run a full export;
     * exportButton and emailButton only choose where the next export goes, and
     * updateStorageButtons keeps their selection and the format button labels in step.
     */
    public Button csvButton;
    public Button calendarCsvButton;
    public Button htmlButton;
    public Button excelButton;
    public Button exportButton;
    public Button emailButton;
    public Button fromDateButton;
    public Button toDateButton;
    public Button statusButton;
    public Button projectButton;
    public Button clientButton;
    public Button tagButton;
    public Button expenseButton;

    /**
     * Column choices. At export time each Show flag becomes "ticked and visible", so a box hidden
     * by a grouping choice drops its column even while it is still ticked.
     */
    public CheckBox breakCheck;
    public CheckBox overTimeCheck;
    public CheckBox rateCheck;
    public CheckBox amountCheck;
    public CheckBox hourCheck;
    public CheckBox statusCheck;
    public CheckBox tagCheck;
    public CheckBox clientCheck;
    public CheckBox projectCheck;
    public CheckBox notesCheck;
    public CheckBox mileageCheck;
    public CheckBox timeInOutCheck;
    public CheckBox expenseCheck;

    /**
     * Raw date strings from the intent extras or the date pickers. They go unformatted into the
     * filter query and the default file name, and through DateUtil into button labels and the
     * report period.
     */
    public String fromDate;
    public String toDate;

    //for export
    public List<Time> times;
    /**
     * Records of the current export, replaced on every format click. In grouped mode each list
     * holds one merged entry per group key rather than the stored records.
     */
    public List<TimeExpense> expenses;
    public List<TimeMileage> mileages;
    /**
     * Label and on/off state per column. Labels come from the exportDataName array in onCreate;
     * the flags are refreshed from the checkboxes on each export and are what every header, row
     * and total builder checks.
     */
    public Show breakShow;
    public Show overTimeShow;
    public Show rateShow;
    public Show amountShow;
    public Show hourShow;
    public Show statusShow;
    public Show tagShow;
    public Show clientShow;
    public Show projectShow;
    public Show notesShow;
    public Show timeInOutShow;
    public Show expenseShow;
    public Show mileageShow;

    /**
     * Data helpers created once in onCreate; loadTimes takes the query and sort built in onClick,
     * and the expense and mileage loaders take the loaded time list.
     */
    public TimeManager timeManager;
    public TagLoader tagLoader;
    public ClientTask clientTask;
    public ProjectRepo projectRepo;
    public TimeExpenseLoader expenseLoader;
    public TimeMileageLoader mileageLoader;

    /**
     * Passed together to DateUtil.getStatusName to turn a time record's numeric status into
     * display text.
     */
    public String[] statusNames;
    public String[] statusValues;
    /**
     * Hour display format from preferences, handed to DateUtil.formatHours and
     * AppUtils.formatWorkingTime.
     */
    public int hourFormat;
    /**
     * Indices into exportDataName, stored as strings such as "4", for the columns that start
     * ticked; a null set leaves every box unticked.
     */
    public Set<String> selectedFields;
    /**
     * Digit count passed to AppUtils.formatWithDecimals for most money values in the HTML, CSV and
     * .xls output.
     */
    public int decimalPlace;
    /**
     * EMAIL or SDCARD; decides whether a finished export is shared by intent or copied into the
     * saved folder, and is written to prefLastExportAction on each export.
     */
    public StorageType storageType;
    public CurrencyFormatter amountFormat;

    /**
     * The format button that started the current export. groupKey compares it with csvButton, so
     * it has to be set before any rows are built.
     */
    public View exportTarget;
    /**
     * Saved filter whose tag, project and client uid lists narrow the export query; the selection
     * dialogs on this screen update it in memory before the next export reads it.
     */
    public Filter filter;
    /**
     * Tags keyed by uid, loaded once in onCreate; it turns uid lists into names for the tag
     * button, the tag column and tag group keys.
     */
    public Map<String, Tag> tagMap;

    /**
     * Primary grouping. Any value but NONE sorts the query by the grouping column, merges records
     * with equal keys into one row and changes the first column's label and text.
     */
    public enum GroupBy {
        NONE, DATE, WEEK, STATUS, TAG, PROJECT, CLIENT
    }

    /**
     * Secondary grouping; in this class it only decides which button is marked selected and which
     * checkboxes are hidden.
     */
    public enum AdditionalGroupBy {
        NONE, STATUS, TAG, PROJECT, CLIENT
    }


    /**
     * Set to NONE in onCreate; additionalGroupBy is first assigned when one of the grouping
     * buttons is pressed.
     */
    public GroupBy groupBy;
    public AdditionalGroupBy additionalGroupBy;
    public Button groupByNoneButton;
    public Button groupByDateButton;
    public Button groupByWeekButton;
    public Button groupByStatusButton;
    public Button groupByTagButton;
    public Button groupByProjectButton;
    public Button groupByClientButton;

    public Button additionalGroupByNoneButton;
    public Button additionalGroupByStatusButton;
    public Button additionalGroupByTagButton;
    public Button additionalGroupByProjectButton;
    public Button additionalGroupByClientButton;
    public Button reportTitleButton;
    public Button reportFileNameButton;
    /**
     * Used as the email subject, the sheet name and first cell of the .xls file, and the HTML
     * title and heading; falls back to app name plus export title when settings hold none.
     */
    public String reportTitle;
    /**
     * Base name, without extension, for the cache file and the exported document; onCreate strips
     * it down to word characters.
     */
    public String reportFileName;
    /**
     * Client and project field lists used to turn a uid list into a label through
     * FieldUtil.fieldNames.
     */
    public List<Field> clientFields;
    public List<Field> projectFields;

    /**
     * Describe the file written by the last export: filePath is its cache location, fileName the
     * bare name with extension, mimeType its type. The email intent, exportToFolder and
     * onActivityResult all read them, so a writer must set them before those run.
     */
    public String filePath;
    public String fileName;
    public String mimeType;

    /**
     * Sets up the screen from the intent's fromDate and toDate extras. It wires each button to
     * onClick, builds one Show object per column from the saved field choices, loads tags, client
     * and project fields and the saved filter, and restores the last storage choice, grouping and
     * report naming.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_report_export_email);
        setTitle(R.string.prefExportTitle);
        // Without extras there is no range to export, so the screen closes; finish() does not stop
        // the rest of onCreate, which is why the return follows it.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        // Display settings read once here and shared by every writer.
        hourFormat = preferenceHelper.getHourFormat();
        selectedFields = preferenceHelper.getExportData();
        decimalPlace = preferenceHelper.getDecimalPlace();
        amountFormat = new CurrencyFormatter(this);

        timeManager = new TimeManager(this);
        clientTask = new ClientTask(this);
        projectRepo = new ProjectRepo(this);
        new ExpenseCategoryRepo(this);
        expenseLoader = new TimeExpenseLoader(this);
        mileageLoader = new TimeMileageLoader(this);
        tagLoader = new TagLoader(this);

        // Format buttons start exports; the date, filter, grouping and naming buttons wired below
        // only change settings for the next export.
        csvButton = findViewById(R.id.btnCsv);
        calendarCsvButton = findViewById(R.id.btnCalendarCsv);
        htmlButton = findViewById(R.id.btnHtml);
        excelButton = findViewById(R.id.btnExcel);
        exportButton = findViewById(R.id.btnExport);
        emailButton = findViewById(R.id.btnEmail);
        csvButton.setOnClickListener(this);
        calendarCsvButton.setOnClickListener(this);
        htmlButton.setOnClickListener(this);
        excelButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

        fromDateButton = findViewById(R.id.btnFromDate);
        fromDateButton.setOnClickListener(this);
        toDateButton = findViewById(R.id.btnToDate);
        toDateButton.setOnClickListener(this);
        statusButton = findViewById(R.id.btnStatus);
        statusButton.setOnClickListener(this);
        projectButton = findViewById(R.id.btnProject);
        projectButton.setOnClickListener(this);
        clientButton = findViewById(R.id.btnClient);
        clientButton.setOnClickListener(this);
        expenseButton = findViewById(R.id.btnClient);
        expenseButton.setOnClickListener(this);
        tagButton = findViewById(R.id.btnTag);
        tagButton.setOnClickListener(this);

        breakCheck = findViewById(R.id.cbBreak);
        overTimeCheck = findViewById(R.id.cbOT);
        rateCheck = findViewById(R.id.cbRate);
        amountCheck = findViewById(R.id.cbAmount);
        expenseCheck = findViewById(R.id.cbExpense);
        clientCheck = findViewById(R.id.cbClient);
        projectCheck = findViewById(R.id.cbProject);
        notesCheck = findViewById(R.id.cbNotes);
        mileageCheck = findViewById(R.id.cbMileage);
        timeInOutCheck = findViewById(R.id.cbTimeInOut);
        hourCheck = findViewById(R.id.cbHour);
        statusCheck = findViewById(R.id.cbStatus);
        tagCheck = findViewById(R.id.cbTag);

        groupByNoneButton = findViewById(R.id.btnGroupByNone);
        groupByNoneButton.setOnClickListener(this);
        groupByDateButton = findViewById(R.id.btnGroupByDate);
        groupByDateButton.setOnClickListener(this);
        groupByWeekButton = findViewById(R.id.btnGroupByWeek);
        groupByWeekButton.setOnClickListener(this);
        groupByStatusButton = findViewById(R.id.btnGroupByStatus);
        groupByStatusButton.setOnClickListener(this);
        groupByTagButton = findViewById(R.id.btnGroupByTag);
        groupByTagButton.setOnClickListener(this);
        groupByProjectButton = findViewById(R.id.btnGroupByProject);
        groupByProjectButton.setOnClickListener(this);
        groupByClientButton = findViewById(R.id.btnGroupByClient);
        groupByClientButton.setOnClickListener(this);

        additionalGroupByNoneButton = findViewById(R.id.btnAdditionalGroupByNone);
        additionalGroupByNoneButton.setOnClickListener(this);
        additionalGroupByStatusButton = findViewById(R.id.btnAdditionalGroupByStatus);
        additionalGroupByStatusButton.setOnClickListener(this);
        additionalGroupByTagButton = findViewById(R.id.btnAdditionalGroupByTag);
        additionalGroupByTagButton.setOnClickListener(this);
        additionalGroupByProjectButton = findViewById(R.id.btnAdditionalGroupByProject);
        additionalGroupByProjectButton.setOnClickListener(this);
        additionalGroupByClientButton = findViewById(R.id.btnAdditionalGroupByClient);
        additionalGroupByClientButton.setOnClickListener(this);


        reportTitleButton = findViewById(R.id.btnReportTitle);
        reportTitleButton.setOnClickListener(this);
        reportFileNameButton = findViewById(R.id.btnReportFileName);
        reportFileNameButton.setOnClickListener(this);

        // The position i in exportDataName decides which column an entry labels: 0 time in/out, 1
        // break, 2 overtime, 3 rate, 4 hours, 5 amount, 6 status, 7 tag, 8 client, 9 project, 10
        // notes, 11 expense, 12 mileage. onClick dereferences all thirteen Show fields, so the
        // array needs at least thirteen entries.
        boolean isShow;
        String[] titles = getResources().getStringArray(R.array.exportDataName);
        for (int i = 0; i < titles.length; i++) {
            if (selectedFields != null) {
                // The saved set holds indices as strings, so the lookup uses i + "", for example
                // "7" for the tag column.
                isShow = selectedFields.contains(i + "");
            } else {
                isShow = false;
            }

            switch (i) {
                case 0:
                    timeInOutShow = new Show();
                    timeInOutShow.setField(titles[i]);
                    timeInOutShow.setShow(isShow);
                    timeInOutCheck.setChecked(isShow);
                    break;
                case 1:
                    breakShow = new Show();
                    breakShow.setField(titles[i]);
                    breakShow.setShow(isShow);
                    breakCheck.setChecked(isShow);
                    break;
                case 2:
                    overTimeShow = new Show();
                    overTimeShow.setField(titles[i]);
                    overTimeShow.setShow(isShow);
                    overTimeCheck.setChecked(isShow);
                    break;
                case 3:
                    rateShow = new Show();
                    rateShow.setField(titles[i]);
                    rateShow.setShow(isShow);
                    rateCheck.setChecked(isShow);
                    break;
                case 4:
                    hourShow = new Show();
                    hourShow.setField(titles[i]);
                    hourShow.setShow(isShow);
                    hourCheck.setChecked(isShow);
                    break;
                case 5:
                    amountShow = new Show();
                    amountShow.setField(titles[i]);
                    amountShow.setShow(isShow);
                    amountCheck.setChecked(isShow);
                    break;
                case 6:
                    statusShow = new Show();
                    statusShow.setField(titles[i]);
                    statusShow.setShow(isShow);
                    statusCheck.setChecked(isShow);
                    break;
                case 7:
                    tagShow = new Show();
                    tagShow.setField(titles[i]);
                    tagShow.setShow(isShow);
                    tagCheck.setChecked(isShow);
                    break;
                case 8:
                    clientShow = new Show();
                    clientShow.setField(titles[i]);
                    clientShow.setShow(isShow);
                    clientCheck.setChecked(isShow);
                    break;
                case 9:
                    projectShow = new Show();
                    projectShow.setField(titles[i]);
                    projectShow.setShow(isShow);
                    projectCheck.setChecked(isShow);
                    break;
                case 10:
                    notesShow = new Show();
                    notesShow.setField(titles[i]);
                    notesShow.setShow(isShow);
                    notesCheck.setChecked(isShow);
                    break;
                case 11:
                    expenseShow = new Show();
                    expenseShow.setField(titles[i]);
                    expenseShow.setShow(isShow);
                    expenseCheck.setChecked(isShow);
                    break;
                case 12:
                    mileageShow = new Show();
                    mileageShow.setField(titles[i]);
                    mileageShow.setShow(isShow);
                    mileageCheck.setChecked(isShow);
                    break;
            }

        }


        // Loaded once; tag names shown later on this screen come from this snapshot.
        tagMap = tagLoader.loadTagMap();
        clientFields = clientTask.loadFields();
        projectFields = projectRepo.loadFields();
        filter = preferenceHelper.getFilter();

        statusNames = resources.getStringArray(R.array.timesheetStatus);
        statusValues = resources.getStringArray(R.array.timesheetStatusValue);
        ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusNames));


        // Button labels are set only when both dates arrived; otherwise they keep their layout
        // text.
        if (fromDate != null && toDate != null) {
            fromDateButton.setText(DateUtil.formatDate(fromDate, dateFormat));
            toDateButton.setText(DateUtil.formatDate(toDate, dateFormat));
        }

        // Restore the saved filter into button labels; a selection whose names resolve to an empty
        // label keeps the default text.
        if (!TextUtils.isEmpty(filter.getTagUids())) {
            setTagLabel(filter.getTagUids());
        }

        if (!TextUtils.isEmpty(filter.getProjectUids())) {
            String label = FieldUtil.fieldNames(projectFields, filter.getProjectUids());
            if (!TextUtils.isEmpty(label)) {
                projectButton.setText(label);
            }
        }

        if (!TextUtils.isEmpty(filter.getClientUids())) {
            final String label = FieldUtil.fieldNames(clientFields, filter.getClientUids());
            if (!TextUtils.isEmpty(label)) {
                clientButton.setText(label);
            }
        }

        if (!TextUtils.isEmpty(filter.getExpenseNames())) {
            expenseButton.setText(filter.getExpenseNames());
        }


        // The stored text must be the name of a StorageType constant because valueOf throws
        // otherwise; onClick writes it back with toString on each export, and a missing value
        // means EMAIL.
        storageType = StorageType.valueOf(preferenceHelper.preferences.getString("prefLastExportAction", "EMAIL"));
        if (storageType == StorageType.EMAIL) {
            emailButton.setSelected(true);
        } else {
            exportButton.setSelected(true);
        }


        // Grouping always starts at NONE, whatever was chosen in an earlier session.
        groupBy = GroupBy.NONE;
        groupByNoneButton.setSelected(true);
        additionalGroupByNoneButton.setSelected(true);

        // Default title is "<app name> - <export title>".
        reportTitle = settings.getReportTitle();
        if (TextUtils.isEmpty(reportTitle)) {
            reportTitle = resources.getString(R.string.app_name)
                    + " - " + resources.getString(R.string.prefExportTitle);
        }
        reportTitleButton.setText(reportTitle);
        // Default file name joins the app name, fromDate and toDate with underscores before the
        // cleanup below.
        reportFileName = settings.getReportFileName();
        if (TextUtils.isEmpty(reportFileName)) {
            reportFileName = resources.getString(R.string.app_name)
                    + "_" + fromDate
                    + "_" + toDate;
        }
        // Removes every character that is not a letter, digit or underscore, so "My Report-1"
        // becomes "MyReport1"; separators inside the dates disappear as well.
        reportFileName = reportFileName.replaceAll("[\\W]", "");
        reportFileNameButton.setText(reportFileName);


    }

    /**
     * Dispatches on the clicked view's identity. The four format buttons run a whole export and
     * share or save the result; the other buttons change storage target, date range, filters,
     * grouping or report naming for the next export.
     */
    @Override
    public void onClick(View v) {

        if (v == csvButton || v == calendarCsvButton || v == htmlButton || v == excelButton) {
            // Recorded first because groupKey, called while rows are written, checks it to keep
            // CSV dates raw.
            exportTarget = v;
            // A column is exported only if its box is ticked and visible; grouping hides the boxes
            // for values that cannot be merged, which removes those columns here.
            breakShow.setShow(breakCheck.isChecked() && breakCheck.getVisibility() == View.VISIBLE);
            overTimeShow.setShow(overTimeCheck.isChecked() && overTimeCheck.getVisibility() == View.VISIBLE);
            rateShow.setShow(rateCheck.isChecked() && rateCheck.getVisibility() == View.VISIBLE);
            amountShow.setShow(amountCheck.isChecked() && amountCheck.getVisibility() == View.VISIBLE);
            clientShow.setShow(clientCheck.isChecked() && clientCheck.getVisibility() == View.VISIBLE);
            projectShow.setShow(projectCheck.isChecked() && projectCheck.getVisibility() == View.VISIBLE);
            notesShow.setShow(notesCheck.isChecked() && notesCheck.getVisibility() == View.VISIBLE);
            timeInOutShow.setShow(timeInOutCheck.isChecked() && timeInOutCheck.getVisibility() == View.VISIBLE);
            hourShow.setShow(hourCheck.isChecked() && hourCheck.getVisibility() == View.VISIBLE);
            statusShow.setShow(statusCheck.isChecked() && statusCheck.getVisibility() == View.VISIBLE);
            tagShow.setShow(tagCheck.isChecked() && tagCheck.getVisibility() == View.VISIBLE);
            expenseShow.setShow(expenseCheck.isChecked() && expenseCheck.getVisibility() == View.VISIBLE);
            mileageShow.setShow(mileageCheck.isChecked() && mileageCheck.getVisibility() == View.VISIBLE);

            // The filter and the current date range become the query for loadTimes; the final
            // false is passed through unchanged.
            String query = AppUtils.buildInvoiceFilterQuery(filter, fromDate, toDate, false);

            // Grouped exports sort on the grouping column, and the LinkedHashMaps below keep
            // groups in the order their keys first appear. TAG sorts on the raw tagUids text, so
            // tag groups follow uid order, not tag names.
            String sort = null;
            if (groupBy == GroupBy.DATE || groupBy == GroupBy.WEEK) {
                sort = "date1";
            } else if (groupBy == GroupBy.STATUS) {
                sort = "status";
            } else if (groupBy == GroupBy.TAG) {
                sort = "tagUids";
            } else if (groupBy == GroupBy.PROJECT) {
                sort = "projectName";
            } else if (groupBy == GroupBy.CLIENT) {
                sort = "clientName";
            }

            // Without grouping the saved sort choice applies: type 0 date, 1 project, 2 amount, 3
            // client, anything else date descending. Each flag defaults to descending, e.g. type 2
            // with prefExportSortAmount false gives "amount asc, date1 desc"; secondary keys
            // always fall back to newest date first.
            if (groupBy == GroupBy.NONE) {
                int sortType = preferenceHelper.preferences.getInt("prefExportSortType", 0);
                if (sortType == 0) {
                    boolean isDesc = preferenceHelper.preferences.getBoolean("prefExportSortDate", true);
                    if (!isDesc) {
                        sort = "date1 asc";
                    } else {
                        sort = "date1 desc";
                    }
                } else if (sortType == 2) {
                    boolean isDesc = preferenceHelper.preferences.getBoolean("prefExportSortAmount", true);
                    if (isDesc) {
                        sort = "amount desc, date1 desc";
                    } else {
                        sort = "amount asc, date1 desc";
                    }
                } else if (sortType == 3) {
                    boolean isDesc = preferenceHelper.preferences.getBoolean("prefExportSortClient", true);
                    if (isDesc) {
                        sort = "clientName desc, date1 desc";
                    } else {
                        sort = "clientName asc, date1 desc";
                    }
                } else if (sortType == 1) {
                    boolean isDesc = preferenceHelper.preferences.getBoolean("prefExportSortProject", true);
                    if (isDesc) {
                        sort = "projectName desc, date1 desc";
                    } else {
                        sort = "projectName asc, date1 desc";
                    }
                } else {
                    sort = "date1 desc";
                }
            }

            // Expenses and mileages are loaded for the unmerged times, before the times list
            // itself is merged further down.
            if (groupBy != GroupBy.NONE) {
                times = timeManager.loadTimes(query, sort);

                expenses = expenseLoader.loadExpenses(times);
                mileages = mileageLoader.loadMileages(times);


                // The first expense seen for a key becomes the group's row, and its expense date
                // is overwritten with the key, which later reaches groupKey through
                // getExpenseDate; later expenses with that key only add their amount. Amounts 10
                // and 5.5 on one day become one row of 15.5 when grouping by date. The loaded
                // objects are changed in place.
                List<TimeExpense> list = expenses;
                Map<String, TimeExpense> map = new LinkedHashMap<>();
                for (TimeExpense expense : list) {
                    String key = "";
                    if (groupBy == GroupBy.DATE) {
                        key = DateUtil.formatDate(expense.getExpenseDate(), "yyyy-MM-dd");
                    } else if (groupBy == GroupBy.WEEK) {
                        // Week keys read "<week> <number> <first> - <last>", the number taken from
                        // the second bound returned by getWeek and both bounds formatted with
                        // dateFormat; records in the same week therefore share a key.
                        String[] b = DateUtil.getWeek(expense.getExpenseDate(), preferenceHelper.getFirstDayOfWeek());
                        key = getString(R.string.week)
                                + " " + DateUtil.getWeekNumber(b[1], preferenceHelper.getFirstDayOfWeek())
                                + " " + DateUtil.formatDate(b[0], dateFormat)
                                + " - " + DateUtil.formatDate(b[1], dateFormat);
                    } else if (groupBy == GroupBy.STATUS) {
                        // The status is stored as its decimal text; groupKey parses it back to
                        // look up the status name.
                        key = "" + expense.getStatus();
                    } else if (groupBy == GroupBy.TAG) {
                        // The raw tag id string is the key, so the same tags listed in a different
                        // order form a separate group.
                        key = expense.getTagIds();
                    } else if (groupBy == GroupBy.PROJECT) {
                        key = expense.getProjectName();
                    } else if (groupBy == GroupBy.CLIENT) {
                        key = expense.getClientName();
                    }

                    TimeExpense group = map.get(key);
                    if (group == null) {
                        expense.setExpenseDate(key);
                        map.put(key, expense);
                    } else {
                        float amount = group.getAmount();
                        amount += expense.getAmount();
                        group.setAmount(amount);
                    }
                }
                // From here on expenses holds only the group representatives, in first-seen key
                // order.
                expenses = new ArrayList<>(map.values());


                // Mileage groups follow the same scheme: the first entry per key carries the key
                // in its date field, and later entries add both distance and amount to it.
                List<TimeMileage> list1 = mileages;
                Map<String, TimeMileage> map1 = new LinkedHashMap<>();
                for (TimeMileage mileage : list1) {
                    String key;
                    if (groupBy == GroupBy.DATE) {
                        key = DateUtil.formatDate(mileage.getMileageDate(), "yyyy-MM-dd");
                    } else if (groupBy == GroupBy.WEEK) {
                        String[] b = DateUtil.getWeek(mileage.getMileageDate(), preferenceHelper.getFirstDayOfWeek());
                        key = getString(R.string.week)
                                + " " + DateUtil.getWeekNumber(b[1], preferenceHelper.getFirstDayOfWeek())
                                + " " + DateUtil.formatDate(b[0], dateFormat)
                                + " - " + DateUtil.formatDate(b[1], dateFormat);
                    } else if (groupBy == GroupBy.STATUS) {
                        key = "" + mileage.getStatus();
                    } else if (groupBy == GroupBy.TAG) {
                        key = mileage.getTagIds();
                    } else if (groupBy == GroupBy.PROJECT) {
                        key = mileage.getProjectName();
                    } else if (groupBy == GroupBy.CLIENT) {
                        key = mileage.getClientName();
                    } else {
                        key = "";
                    }

                    TimeMileage group = map1.get(key);
                    if (group == null) {
                        mileage.setMileageDate(key);
                        map1.put(key, mileage);
                    } else {
                        float f = group.getMileage();
                        f += mileage.getMileage();
                        group.setMileage(f);
                        double amount = group.getAmount();
                        amount += mileage.getAmount();
                        group.setAmount(amount);
                    }
                }
                mileages = new ArrayList<>(map1.values());

                // Times merge the same way: working, breaks and overtime add as ints, amount,
                // expense amount and mileage amount as doubles. Rate, clock times, notes, status,
                // tag, project and client keep the first record's values, which is why
                // updateAdditionalGroupBy hides those boxes whenever grouping is on.
                List<Time> list2 = times;
                Map<String, Time> map2 = new LinkedHashMap<>();
                for (Time time : list2) {
                    String key;
                    if (groupBy == GroupBy.DATE) {
                        key = DateUtil.formatDate(time.getDate1(), "yyyy-MM-dd");
                    } else if (groupBy == GroupBy.WEEK) {
                        String[] b = DateUtil.getWeek(time.getDate1(), preferenceHelper.getFirstDayOfWeek());
                        key = getString(R.string.week) + " " + DateUtil.getWeekNumber(b[1], preferenceHelper.getFirstDayOfWeek()) + " " + DateUtil.formatDate(b[0], dateFormat) + " - " + DateUtil.formatDate(b[1], dateFormat);
                    } else if (groupBy == GroupBy.STATUS) {
                        key = "" + time.getStatus();
                    } else if (groupBy == GroupBy.TAG) {
                        key = time.getTagUids();
                    } else if (groupBy == GroupBy.PROJECT) {
                        key = time.getProjectName();
                    } else if (groupBy == GroupBy.CLIENT) {
                        key = time.getClientName();
                    } else {
                        key = "";
                    }

                    Time group = map2.get(key);
                    if (group == null) {
                        // Writing the key into date1 is how groupKey and the row builders later
                        // get the group label for this row.
                        time.setDate1(key);
                        map2.put(key, time);
                    } else {
                        int breaks = group.getBreaks();
                        breaks += time.getBreaks();
                        group.setBreaks(breaks);
                        int working = group.getWorking();
                        working += time.getWorking();
                        group.setWorking(working);
                        int overTime = group.getOverTime();
                        overTime += time.getOverTime();
                        group.setOverTime(overTime);
                        double amount = group.getAmount();
                        amount += time.getAmount();
                        group.setAmount(amount);
                        double expenseAmount = group.getExpenseAmount();
                        expenseAmount += time.getExpenseAmount();
                        group.setExpenseAmount(expenseAmount);
                        double mileageAmount = group.getMileageAmount();
                        mileageAmount += time.getMileageAmount();
                        group.setMileageAmount(mileageAmount);
                    }
                }
                times = new ArrayList<>(map2.values());

            } else {
                // Ungrouped: one row per stored record, in the order the sort clause gives.
                times = timeManager.loadTimes(query, sort);

                expenses = expenseLoader.loadExpenses(times);
                mileages = mileageLoader.loadMileages(times);
            }


            // CSV writes the header from timeHeader and one line per time record from csvRows.
            // Clock times, breaks, hours and overtime go out as the raw stored values, not the
            // formatted text the HTML and .xls writers use.
            if (exportTarget == csvButton) {
                mimeType = "text/csv";
                fileName = reportFileName + ".csv";
                filePath = getCacheDir().getPath() + "/" + reportFileName + ".csv";
                DateUtil.deleteFile(filePath);
                String period = DateUtil.formatMedium(fromDate) + " - " + DateUtil.formatMedium(toDate);
                try (FileOutputStream stream = new FileOutputStream(filePath)) {
                    // These three bytes are the UTF-8 byte order mark, written before any text so
                    // readers that look for it treat the file as UTF-8.
                    stream.write(0xef);
                    stream.write(0xbb);
                    stream.write(0xbf);
                    CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(stream));
                    List<String[]> data = new ArrayList<>();
                    data.add(timeHeader());
                    // The header list goes out first, then the rows; swapping the calls would put
                    // the header at the bottom.
                    csvWriter.writeAll(data);
                    csvWriter.writeAll(csvRows());
                    csvWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }
            } else if (exportTarget == calendarCsvButton) {
                mimeType = "text/csv";
                fileName = reportFileName + ".csv";
                filePath = getCacheDir().getPath() + "/" + reportFileName + ".csv";
                DateUtil.deleteFile(filePath);
                String period = DateUtil.formatMedium(fromDate) + " - " + DateUtil.formatMedium(toDate);
                try (FileOutputStream stream = new FileOutputStream(filePath)) {
                    stream.write(0xef);
                    stream.write(0xbb);
                    stream.write(0xbf);
                    CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(stream));
                    List<String[]> data = new ArrayList<>();
                    data.add(calendarHeader());
                    csvWriter.writeAll(data);
                    csvWriter.writeAll(calendarRows());
                    csvWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }
            } else if (exportTarget == htmlButton) {
                mimeType = "text/html";
                fileName = reportFileName + ".html";
                writeHtml();
            } else if (exportTarget == excelButton) {
                mimeType = "application/vnd.ms-excel";
                fileName = reportFileName + ".xls";
                writeExcel();
            }


            // The chosen target is saved with commit, which writes synchronously, so onCreate
            // restores it next time.
            SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
            editor.putString("prefLastExportAction", storageType.toString());
            editor.commit();
            if (storageType == StorageType.SDCARD) {
                exportToFolder();
            } else {
                // Email sharing: ACTION_SEND with the default address, the report title as subject
                // and the cache file as stream, shown through a chooser so the user picks the
                // sending app.
                String email = preferenceHelper.getDefaultEmail();
                final String[] recipient = {email};
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_EMAIL, recipient);
                intent.putExtra(Intent.EXTRA_SUBJECT, reportTitle);
                // FileProvider hands out a content URI for the cache file; the authority string
                // has to match the provider the app declares, and the cache directory must be one
                // of its shared paths.
                Uri uri = FileProvider.getUriForFile(this, "com.dormevo.timesheet.provider", new File(filePath));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                final Intent chooser = Intent.createChooser(intent, null);
                startActivity(chooser);
            }
        } else if (v == exportButton) {
            // The storage buttons only switch the target and relabel the format buttons; nothing
            // is written until a format button is pressed.
            storageType = StorageType.SDCARD;
            updateStorageButtons();
        } else if (v == emailButton) {
            storageType = StorageType.EMAIL;
            updateStorageButtons();
        } else if (v == fromDateButton) {
            // Picking a date stores the raw value used by the next query and shows it formatted
            // with dateFormat.
            final UiUtils.DateSetListener dateSetListener = new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String date) {
                    fromDateButton.setText(DateUtil.formatDate(date, dateFormat));
                    fromDate = date;
                }
            };
            UiUtils.showDatePicker(this, fromDate, dateSetListener);
        } else if (v == toDateButton) {
            final UiUtils.DateSetListener dateSetListener = new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String date) {
                    toDateButton.setText(DateUtil.formatDate(date, dateFormat));
                    toDate = date;
                }
            };
            UiUtils.showDatePicker(this, toDate, dateSetListener);
        } else if (v == statusButton) {
            // the status button has no action here
        } else if (v == projectButton) {
            // Project fields are loaded fresh for each dialog and shown with the current client
            // selection; the result goes to ExportEmailProjectListener together with this
            // activity, the fields and the dialog.
            final List<Field> projectFields = projectRepo.loadFields();
            final UidSearchDialog projectDialog = new UidSearchDialog(this, projectFields, filter.getClientUids());
            projectDialog.dialog.setTitle(R.string.dlgTitleProjectSelect);
            projectDialog.resultListener = new ExportEmailProjectListener(this, projectFields, projectDialog);
            projectDialog.dialog.setOnShowListener(new DialogShowListener(projectDialog));
            projectDialog.dialog.show();
        } else if (v == clientButton) {
            // Both branches open the same client selection dialog.
            showClientDialog();
        } else if (v == expenseButton) {
            showClientDialog();
        } else if (v == tagButton) {
            // The tag dialog lists every loaded tag, preselects the filter's tag uids, and reports
            // to ExportEmailTagListener with this activity.
            List<Tag> diffTagList = new ArrayList<>(tagMap.values());
            TagSelectDialog tagDialog = new TagSelectDialog(this, diffTagList, filter.getTagUids(), false);
            tagDialog.resultListener = new ExportEmailTagListener(this);
            tagDialog.dialog.setOnShowListener(new DialogShowListener(tagDialog));
            tagDialog.dialog.show();
        } else if (v == groupByNoneButton) {
            groupBy = GroupBy.NONE;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
        } else if (v == groupByDateButton) {
            groupBy = GroupBy.DATE;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
        } else if (v == groupByWeekButton) {
            groupBy = GroupBy.WEEK;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
            // For week and the other key-based groupings, the boxes named here are hidden after
            // updateGroupBy, so those columns stay out of the export.
            timeInOutCheck.setVisibility(View.GONE);
        } else if (v == groupByStatusButton) {
            groupBy = GroupBy.STATUS;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
            timeInOutCheck.setVisibility(View.GONE);
            statusCheck.setVisibility(View.GONE);
        } else if (v == groupByTagButton) {
            groupBy = GroupBy.TAG;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
            timeInOutCheck.setVisibility(View.GONE);
            tagCheck.setVisibility(View.GONE);
        } else if (v == groupByProjectButton) {
            groupBy = GroupBy.PROJECT;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
            timeInOutCheck.setVisibility(View.GONE);
            projectCheck.setVisibility(View.GONE);
        } else if (v == groupByClientButton) {
            groupBy = GroupBy.CLIENT;
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateGroupBy();
            timeInOutCheck.setVisibility(View.GONE);
            clientCheck.setVisibility(View.GONE);
        } else if (v == additionalGroupByNoneButton) {
            additionalGroupBy = AdditionalGroupBy.NONE;
            updateAdditionalGroupBy();
        } else if (v == additionalGroupByStatusButton) {
            additionalGroupBy = AdditionalGroupBy.STATUS;
            updateAdditionalGroupBy();
            statusCheck.setVisibility(View.GONE);
        } else if (v == additionalGroupByTagButton) {
            additionalGroupBy = AdditionalGroupBy.TAG;
            updateAdditionalGroupBy();
            tagCheck.setVisibility(View.GONE);
        } else if (v == additionalGroupByProjectButton) {
            additionalGroupBy = AdditionalGroupBy.PROJECT;
            updateAdditionalGroupBy();
            projectCheck.setVisibility(View.GONE);
        } else if (v == additionalGroupByClientButton) {
            additionalGroupBy = AdditionalGroupBy.CLIENT;
            updateAdditionalGroupBy();
            clientCheck.setVisibility(View.GONE);
        } else if (v == reportTitleButton) {
            final TextInputDialog dialog = new TextInputDialog(this, reportTitle,
                    getResources().getInteger(R.integer.normal_length));
            dialog.dialog.setTitle(R.string.reportTitle);
            dialog.resultListener = new ExportEmailAddressListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (v == reportFileNameButton) {
            final TextInputDialog dialog = new TextInputDialog(this, reportFileName,
                    getResources().getInteger(R.integer.normal_length));
            dialog.dialog.setTitle(R.string.reportFileName);
            dialog.resultListener = new ExportEmailCcListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        }

    }

    /**
     * Shows the names joined from tagMap for the given uids; when no name results the button falls
     * back to the plain tag label.
     */
    public final void setTagLabel(String tagUids) {
        String tagLabel = AppUtils.joinTagNames(tagMap, tagUids);
        if (TextUtils.isEmpty(tagLabel)) {
            tagLabel = resources.getString(R.string.lbTag);
        }
        tagButton.setText(tagLabel);
    }

    /**
     * Opens the client picker preselected with the filter's client uids. The listener writes only
     * to this activity's filter and button: an empty result clears the client filter and restores
     * the default label, any other result stores the uids and shows their joined field names. The
     * dialog is dismissed in both cases.
     */
    public final void showClientDialog() {
        final List<Field> clientFields = clientTask.loadFields();
        final UidSearchDialog clientDialog = new UidSearchDialog(this, clientFields, filter.getClientUids());
        clientDialog.dialog.setTitle(R.string.dlgTitleClientSelect);
        clientDialog.resultListener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(Object value) {
                String uids = (String) value;
                if (TextUtils.isEmpty(uids)) {
                    clientButton.setText(R.string.projectClient);
                    filter.setClientUids("");
                } else {
                    String clientLabel = FieldUtil.fieldNames(clientFields, uids);
                    clientButton.setText(clientLabel);
                    filter.setClientUids(uids);
                }
                clientDialog.dialog.dismiss();
            }
        };
        clientDialog.dialog.setOnShowListener(new DialogShowListener(clientDialog));
        clientDialog.dialog.show();
    }

    /**
     * Clears all seven primary buttons, marks the one for groupBy, then runs
     * updateAdditionalGroupBy so the secondary buttons and the checkboxes follow the new grouping.
     */
    public final void updateGroupBy() {
        groupByNoneButton.setSelected(false);
        groupByDateButton.setSelected(false);
        groupByWeekButton.setSelected(false);
        groupByStatusButton.setSelected(false);
        groupByTagButton.setSelected(false);
        groupByProjectButton.setSelected(false);
        groupByClientButton.setSelected(false);
        if (groupBy == GroupBy.NONE) {
            groupByNoneButton.setSelected(true);
        } else if (groupBy == GroupBy.DATE) {
            groupByDateButton.setSelected(true);
        } else if (groupBy == GroupBy.WEEK) {
            groupByWeekButton.setSelected(true);
        } else if (groupBy == GroupBy.STATUS) {
            groupByStatusButton.setSelected(true);
        } else if (groupBy == GroupBy.TAG) {
            groupByTagButton.setSelected(true);
        } else if (groupBy == GroupBy.PROJECT) {
            groupByProjectButton.setSelected(true);
        } else if (groupBy == GroupBy.CLIENT) {
            groupByClientButton.setSelected(true);
        }
        updateAdditionalGroupBy();
    }

    /**
     * Shows every secondary button except the one equal to the primary grouping, so the same key
     * cannot be picked twice, then marks the current secondary choice.
     */
    public final void updateAdditionalGroupBy() {
        additionalGroupByNoneButton.setVisibility(View.VISIBLE);
        additionalGroupByStatusButton.setVisibility(View.VISIBLE);
        additionalGroupByTagButton.setVisibility(View.VISIBLE);
        additionalGroupByProjectButton.setVisibility(View.VISIBLE);
        additionalGroupByClientButton.setVisibility(View.VISIBLE);
        if (groupBy == GroupBy.STATUS) {
            additionalGroupByStatusButton.setVisibility(View.GONE);
        } else if (groupBy == GroupBy.TAG) {
            additionalGroupByTagButton.setVisibility(View.GONE);
        } else if (groupBy == GroupBy.PROJECT) {
            additionalGroupByProjectButton.setVisibility(View.GONE);
        } else if (groupBy == GroupBy.CLIENT) {
            additionalGroupByClientButton.setVisibility(View.GONE);
        }

        additionalGroupByNoneButton.setSelected(false);
        additionalGroupByStatusButton.setSelected(false);
        additionalGroupByTagButton.setSelected(false);
        additionalGroupByProjectButton.setSelected(false);
        additionalGroupByClientButton.setSelected(false);

        if (additionalGroupBy == AdditionalGroupBy.NONE) {
            additionalGroupByNoneButton.setSelected(true);
        } else if (additionalGroupBy == AdditionalGroupBy.STATUS) {
            additionalGroupByStatusButton.setSelected(true);
        } else if (additionalGroupBy == AdditionalGroupBy.TAG) {
            additionalGroupByTagButton.setSelected(true);
        } else if (additionalGroupBy == AdditionalGroupBy.PROJECT) {
            additionalGroupByProjectButton.setSelected(true);
        } else if (additionalGroupBy == AdditionalGroupBy.CLIENT) {
            additionalGroupByClientButton.setSelected(true);
        }

        // Visibility is reset first, then hidden again for grouped exports; hours, break,
        // overtime, amount, expense and mileage are never hidden here because their values are the
        // ones summed per group.
        timeInOutCheck.setVisibility(View.VISIBLE);
        rateCheck.setVisibility(View.VISIBLE);
        statusCheck.setVisibility(View.VISIBLE);
        tagCheck.setVisibility(View.VISIBLE);
        clientCheck.setVisibility(View.VISIBLE);
        projectCheck.setVisibility(View.VISIBLE);
        notesCheck.setVisibility(View.VISIBLE);

        if (groupBy != GroupBy.NONE) {
            timeInOutCheck.setVisibility(View.GONE);
            notesCheck.setVisibility(View.GONE);
            rateCheck.setVisibility(View.GONE);
            statusCheck.setVisibility(View.GONE);
            tagCheck.setVisibility(View.GONE);
            clientCheck.setVisibility(View.GONE);
            projectCheck.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the chosen target and relabels the four format buttons to read as export or email
     * actions.
     */
    public final void updateStorageButtons() {
        if (storageType == StorageType.SDCARD) {
            emailButton.setSelected(false);
            exportButton.setSelected(true);

            csvButton.setText(R.string.eptCsv);
            calendarCsvButton.setText(R.string.eptCalendarCsv);
            htmlButton.setText(R.string.eptHtml);
            excelButton.setText(R.string.eptExcel);
        } else {
            emailButton.setSelected(true);
            exportButton.setSelected(false);

            csvButton.setText(R.string.emailCsv);
            calendarCsvButton.setText(R.string.emailCalendarCsv);
            htmlButton.setText(R.string.emailHtml);
            excelButton.setText(R.string.emailExcel);
        }
    }

    /**
     * Writes the report as a single-sheet .xls workbook in the cache directory, every cell a text
     * label. Rows 0 and 1 hold the title and date range, row 2 the time header, then one row per
     * time record and a totals row. With four records, data fills rows 3 to 6, totals row 7, and
     * an expense header would sit on row 9 after one blank row.
     */
    public final void writeExcel() {
        filePath = getCacheDir().getPath() + "/" + reportFileName + ".xls";
        DateUtil.deleteFile(filePath);
        String dateRangeStr = DateUtil.formatMedium(fromDate) + " - "
                + DateUtil.formatMedium(toDate);
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(filePath));
            WritableSheet sheet = workbook.createSheet(reportTitle, 0);
            Label label = new Label(0, 0, reportTitle);
            sheet.addCell(label);
            label = new Label(0, 1,
                    String.format(getString(R.string.dateRange), dateRangeStr));
            sheet.addCell(label);
            int row = 2;
            String[] header = timeHeader();
            for (int col = 0; col < header.length; col++) {
                label = new Label(col, row, header[col]);
                sheet.addCell(label);
            }
            List<String[]> data = timeRows();
            for (int i = 0; i < data.size(); i++) {
                row = row + 1;
                for (int col = 0; col < data.get(i).length; col++) {
                    label = new Label(col, row, data.get(i)[col]);
                    sheet.addCell(label);
                }
            }
            // The totals row is written only when at least one summed column is shown.
            if (hourShow.isShow() || breakShow.isShow() || overTimeShow.isShow() || amountShow.isShow()) {
                row = row + 1;
                List<String> total = timeTotals();
                for (int i = 0; i < total.size(); i++) {
                    label = new Label(i, row, total.get(i));
                    sheet.addCell(label);
                }
            }

            // Expense and mileage sections appear only when ticked and non-empty; row + 2 leaves
            // one blank line before each section header.
            if (expenseShow.isShow() && expenses.size() > 0) {
                row = row + 2;

                String[] header1 = expenseHeader();
                for (int col = 0; col < header1.length; col++) {
                    label = new Label(col, row, header1[col]);
                    sheet.addCell(label);
                }
                List<String[]> data1 = expenseRows();
                for (int i = 0; i < data1.size(); i++) {
                    row = row + 1;
                    for (int col = 0; col < data1.get(i).length; col++) {
                        label = new Label(col, row, data1.get(i)[col]);
                        sheet.addCell(label);
                    }
                }

                row = row + 1;
                List<String> total1 = expenseTotals();
                for (int i = 0; i < total1.size(); i++) {
                    label = new Label(i, row, total1.get(i));
                    sheet.addCell(label);
                }
            }

            if (mileageShow.isShow() && mileages.size() > 0) {
                row = row + 2;
                String[] header1 = mileageHeader();
                for (int col = 0; col < header1.length; col++) {
                    label = new Label(col, row, header1[col]);
                    sheet.addCell(label);
                }
                List<String[]> data1 = mileageRows();
                for (int i = 0; i < data1.size(); i++) {
                    row = row + 1;
                    for (int col = 0; col < data1.get(i).length; col++) {
                        label = new Label(col, row, data1.get(i)[col]);
                        sheet.addCell(label);
                    }
                }

                row = row+1;
                List<String> total1 = mileageTotals();
                for (int i = 0; i < total1.size(); i++) {
                    label = new Label(i, row, total1.get(i));
                    sheet.addCell(label);
                }
            }

            // write must come before close; the workbook is nulled afterwards so the finally block
            // does not close it a second time.
            workbook.write();
            workbook.close();
            workbook = null;
        } catch (RowsExceededException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        } catch (IOException | WriteException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        } finally {
            // Reached with a workbook only when writing failed; a failure while closing is ignored
            // because the error was already reported.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Calendar import columns: subject and start date always, start time, end date and end time
     * only when time in/out is ticked, then the description last. calendarRows adds values in this
     * same order.
     */
    public final String[] calendarHeader() {
        List<String> header = new ArrayList<>();

        header.add(getString(R.string.calendarSubject));
        header.add(getString(R.string.calendarStartDate));
        if (timeInOutShow.isShow()) {
            header.add(getString(R.string.calendarStartTime));
            header.add(getString(R.string.calendarEndDate));
            header.add(getString(R.string.calendarEndTime));
        }
        header.add(getString(R.string.calendarDescription));

        String[] h = new String[header.size()];
        h = header.toArray(h);
        return h;
    }

    /**
     * One calendar row per time record. The subject joins project name, working time and total
     * amount, each followed by a space and each included only when ticked and, for the numbers,
     * non-zero. The description stacks "label: value" lines for break, overtime, rate, status,
     * tag, client and notes. Dates and times are the raw stored values.
     */
    public final List<String[]> calendarRows() {
        final List<String[]> rows = new ArrayList<>();
        for (Time time : times) {
            final List<String> row = new ArrayList<>();
            String subject = "";
            if (projectShow.isShow()) {
                subject += time.getProjectName() + " ";
            }
            if (hourShow.isShow() && time.getWorking() != 0) {
                subject += AppUtils.formatWorkingTime(resources, time.getWorking(), hourFormat) + " ";
            }
            // The subject amount adds the record's expense and mileage amounts to its own, e.g. 80
            // + 12.5 + 7.5 shows 100 through amountFormat.
            double amount = time.getAmount() + time.getExpenseAmount() + time.getMileageAmount();
            if (amountShow.isShow() && amount != 0) {
                subject += amountFormat.format(amount) + " ";
            }

            String description = "";

            if (breakShow.isShow() && time.getBreaks() != 0) {
                description += getString(R.string.lbBreak) + ": " + DateUtil.formatHours(time.getBreaks(), hourFormat) + "\n";
            }
            if (overTimeShow.isShow() && time.getOverTime() != 0) {
                description += getString(R.string.ot)
                        + ": " + DateUtil.formatHours(time.getOverTime(), hourFormat) + "\n";
            }
            if (rateShow.isShow() && time.getAmountPerhour() != 0) {
                description += getString(R.string.lbRate)
                        + ": " + AppUtils.formatTwoDecimalsPlain(time.getAmountPerhour()) + "\n";
            }

            if (statusShow.isShow()) {
                description += "" + getString(R.string.lbStatus) + ": ";
                description += DateUtil.getStatusName(statusNames, statusValues, time.getStatus()) + "\n";
            }

            if (tagShow.isShow() && !TextUtils.isEmpty(time.getTagUids())) {
                description += "" + getString(R.string.lbTag) + ": ";
                description += AppUtils.joinTagNames(tagMap, time.getTagUids()) + "\n";
            }

            if (clientShow.isShow()) {
                description += "" + getString(R.string.projectClient) + ": ";
                description += time.getClientName() + "\n";
            }

            if (notesShow.isShow() && !TextUtils.isEmpty(time.getNotes())) {
                description += "" + getString(R.string.lbNote) + ": ";
                description += time.getNotes() + "\n";
            }

            // The order here has to match calendarHeader: subject, start date, optional time
            // columns, description.
            row.add(subject);

            row.add(time.getDate1());
            if (timeInOutShow.isShow()) {
                row.add(time.getTime1());
                row.add(time.getDate2());
                row.add(time.getTime2());
            }
            row.add(description);


            final String[] stuArr = new String[row.size()];
            rows.add(row.toArray(stuArr));
        }
        return rows;
    }

    /**
     * One CSV line per time record in the column order of timeHeader. The first column comes from
     * groupKey, which leaves dates raw for CSV; numbers are written unformatted except amount and
     * rate, which use decimalPlace.
     */
    public final List<String[]> csvRows() {
        List<String[]> rows = new ArrayList<>();
        for (Time time : times) {
            List<String> row = new ArrayList<>();
            row.add(groupKey(time.getDate1()));
            if (timeInOutShow.isShow()) {
                row.add(time.getTime1());
                row.add(time.getTime2());
            }
            if (breakShow.isShow()) {
                row.add("" + time.getBreaks());
            }
            if (hourShow.isShow()) {
                row.add("" + time.getWorking());
            }
            if (overTimeShow.isShow()) {
                row.add("" + time.getOverTime());
            }
            if (amountShow.isShow()) {
                row.add(AppUtils.formatWithDecimals(time.getAmount(), decimalPlace));
            }
            if (rateShow.isShow()) {
                row.add(AppUtils.formatWithDecimals(time.getAmountPerhour(), decimalPlace));
            }
            if (statusShow.isShow()) {
                row.add(DateUtil.getStatusName(statusNames, statusValues, time.getStatus()));
            }
            if (tagShow.isShow()) {
                row.add(AppUtils.joinTagNames(tagMap, time.getTagUids()));
            }
            if (projectShow.isShow()) {
                row.add(time.getProjectName());
            }
            if (clientShow.isShow()) {
                row.add(time.getClientName());
            }
            if (notesShow.isShow()) {
                row.add(time.getNotes());
            }
            String[] stuArrNew = new String[row.size()];
            rows.add(row.toArray(stuArrNew));
        }
        return rows;
    }

    /**
     * Header for the time table in CSV and .xls. The first column is named after the grouping, and
     * each optional column follows in the same order csvRows and timeRows use.
     */
    public final String[] timeHeader() {
        List<String> header = new ArrayList<>();
        header.add(groupByLabel());

        if (timeInOutShow.isShow()) {
            header.add(getString(R.string.lbTimeIn));
            header.add(getString(R.string.lbTimeOut));
        }
        if (breakShow.isShow()) {
            header.add(breakShow.getField());
        }
        if (hourShow.isShow()) {
            header.add(getString(R.string.lbWork));
        }
        if (overTimeShow.isShow()) {
            header.add(overTimeShow.getField());
        }
        if (amountShow.isShow()) {
            header.add(amountShow.getField());
        }
        if (rateShow.isShow()) {
            header.add(rateShow.getField());
        }
        if (statusShow.isShow()) {
            header.add(statusShow.getField());
        }
        if (tagShow.isShow()) {
            header.add(tagShow.getField());
        }
        if (projectShow.isShow()) {
            header.add(projectShow.getField());
        }
        if (clientShow.isShow()) {
            header.add(clientShow.getField());
        }
        if (notesShow.isShow()) {
            header.add(notesShow.getField());
        }

        String[] h = new String[header.size()];
        h = header.toArray(h);
        return h;
    }

    /**
     * Totals row for the .xls time table. The label sits where the first value column would
     * otherwise start: with time in/out shown it goes under the time-out column after two blanks,
     * so the following values line up under break, hours, overtime and amount, which come straight
     * after in timeHeader.
     */
    public final List<String> timeTotals() {
        List<String> totalData = new ArrayList<>();
        int totalWorking = 0;
        int totalOverTime = 0;
        int totalBreaks = 0;
        double totalAmount = 0;

        for (int i = 0; i < times.size(); i++) {
            Time time = times.get(i);
            totalWorking += time.getWorking();
            totalOverTime += time.getOverTime();
            totalBreaks += time.getBreaks();

            totalAmount += time.getAmount();
        }

        if (timeInOutShow.isShow()) {
            totalData.add("");
            totalData.add("");
            totalData.add(getString(R.string.total));
        } else {
            totalData.add(getString(R.string.total));
        }
        if (breakShow.isShow()) {
            totalData.add(DateUtil.formatHours(totalBreaks, hourFormat));
        }
        if (hourShow.isShow()) {
            totalData.add(DateUtil.formatHours(totalWorking, hourFormat));
        }
        if (overTimeShow.isShow()) {
            totalData.add(DateUtil.formatHours(totalOverTime, hourFormat));
        }
        if (amountShow.isShow()) {
            totalData.add(AppUtils.formatWithDecimals(totalAmount, decimalPlace));
        }

        return totalData;
    }

    /**
     * Formatted time rows for the .xls writer, using the same column order as timeHeader.
     */
    public final List<String[]> timeRows() {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            Time time = times.get(i);
            List<String> row = new ArrayList<>();
            String isNextDay = "";
            row.add(groupKey(time.getDate1()));
            if (timeInOutShow.isShow()) {
                // When time1 compares greater than time2 as text, the record is taken to end on a
                // later day, and the end time gets that day of month from date2 in parentheses,
                // e.g. an end on the 15th shows "(15)".
                if (time.getTime1().compareTo(time.getTime2()) > 0) {
                    isNextDay = "(" + DateUtil.formatDate(time.getDate2(), "dd") + ")";
                }
                row.add(DateUtil.formatTime(time.getTime1(), timeFormat));
                row.add(DateUtil.formatTime(time.getTime2(), timeFormat) + isNextDay);
            }
            if (breakShow.isShow()) {
                row.add(DateUtil.formatHours(time.getBreaks(), hourFormat));
            }
            if (hourShow.isShow()) {
                row.add(DateUtil.formatHours(time.getWorking(), hourFormat));
            }
            if (overTimeShow.isShow()) {
                row.add(DateUtil.formatHours(time.getOverTime(), hourFormat));
            }

            if (amountShow.isShow()) {
                row.add(AppUtils.formatWithDecimals(time.getAmount(), decimalPlace));
            }
            if (rateShow.isShow()) {
                row.add(AppUtils.formatWithDecimals(time.getAmountPerhour(), decimalPlace));
            }
            if (statusShow.isShow()) {
                row.add(DateUtil.getStatusName(statusNames, statusValues, time.getStatus()));
            }
            if (tagShow.isShow()) {
                row.add(AppUtils.joinTagNames(tagMap, time.getTagUids()));
            }
            if (projectShow.isShow()) {
                row.add(time.getProjectName());
            }
            if (clientShow.isShow()) {
                row.add(time.getClientName());
            }
            if (notesShow.isShow()) {
                row.add(time.getNotes());
            }
            String[] stuArrNew = new String[row.size()];
            rows.add(row.toArray(stuArrNew));
        }
        return rows;
    }

    /**
     * Expense table header. Ungrouped: date, name, amount, optional project and client, note.
     * Grouped: the group label and the summed amount only, because other expense fields are not
     * merged.
     */
    public final String[] expenseHeader() {
        List<String> header = new ArrayList<>();
        header.add(groupByLabel());

        if (groupBy == GroupBy.NONE) {
            header.add(getString(R.string.lbName));
            header.add(getString(R.string.amount));
            if (projectShow.isShow()) {
                header.add(projectShow.getField());
            }
            if (clientShow.isShow()) {
                header.add(clientShow.getField());
            }
            header.add(getString(R.string.lbNote));
        } else {

            header.add(getString(R.string.amount));
        }

        String[] h = new String[header.size()];
        h = header.toArray(h);
        return h;
    }

    /**
     * Expense rows in expenseHeader's order. Grouped amounts go through formatTwoDecimalsPlain
     * instead of decimalPlace.
     */
    public final List<String[]> expenseRows() {
        List<String[]> rows = new ArrayList<>();
        for (TimeExpense expense : expenses) {
            List<String> row = new ArrayList<>();
            row.add(groupKey(expense.getExpenseDate()));
            if (groupBy == GroupBy.NONE) {
                row.add(expense.getCategoryName());
                row.add(AppUtils.formatWithDecimals(expense.getAmount(), decimalPlace));
                if (projectShow.isShow()) {
                    row.add(expense.getProjectName());
                }
                if (clientShow.isShow()) {
                    row.add(expense.getClientName());
                }
                row.add(expense.getNotes());
            } else {
                row.add(AppUtils.formatTwoDecimalsPlain(expense.getAmount()));
            }
            String[] stuArrNew = new String[row.size()];
            rows.add(row.toArray(stuArrNew));
        }
        return rows;
    }

    /**
     * Total row for expenses: ungrouped, a blank cell puts the label under the name column and the
     * sum under amount; grouped, the label sits under the group column.
     */
    public final List<String> expenseTotals() {
        List<String> totalData = new ArrayList<>();
        double amount = 0;

        for (int i = 0; i < expenses.size(); i++) {
            TimeExpense expense = expenses.get(i);
            amount += expense.getAmount();
        }
        if (groupBy == GroupBy.NONE) {
            totalData.add("");
        }

        totalData.add(getString(R.string.total));
        totalData.add(AppUtils.formatWithDecimals(amount, decimalPlace));

        return totalData;
    }


    /**
     * Mileage table header. Ungrouped: date, start, end, distance, amount, rate, optional project
     * and client, note. Grouped: the group label, summed distance and summed amount.
     */
    public final String[] mileageHeader() {
        List<String> header = new ArrayList<>();
        header.add(groupByLabel());

        if (groupBy == GroupBy.NONE) {
            header.add(getString(R.string.lbStart));
            header.add(getString(R.string.lbEnd));
            header.add(getString(R.string.lbMileage));
            header.add(getString(R.string.amount));
            header.add(getString(R.string.mileageRate));
            if (projectShow.isShow()) {
                header.add(projectShow.getField());
            }
            if (clientShow.isShow()) {
                header.add(clientShow.getField());
            }
            header.add(getString(R.string.lbNote));
        } else {
            header.add(getString(R.string.lbMileage));
            header.add(getString(R.string.amount));
        }

        String[] h = new String[header.size()];
        h = header.toArray(h);
        return h;
    }

    /**
     * Mileage rows in mileageHeader's order; readings and distance use two decimals, rate three,
     * amount decimalPlace.
     */
    public final List<String[]> mileageRows() {
        List<String[]> rows = new ArrayList<>();
        for (TimeMileage mileage : mileages) {
            List<String> row = new ArrayList<>();
            row.add(groupKey(mileage.getMileageDate()));
            if (groupBy == GroupBy.NONE) {
                row.add(AppUtils.formatTwoDecimals(mileage.getStartMileage()));
                row.add(AppUtils.formatTwoDecimals(mileage.getEndMileage()));
                row.add(AppUtils.formatTwoDecimals(mileage.getMileage()));
                row.add(AppUtils.formatWithDecimals(mileage.getAmount(), decimalPlace));
                row.add(AppUtils.formatWithDecimals(mileage.getRate(), 3));
                if (projectShow.isShow()) {
                    row.add(mileage.getProjectName());
                }
                if (clientShow.isShow()) {
                    row.add(mileage.getClientName());
                }
                row.add(mileage.getNotes());
            } else {
                row.add(AppUtils.formatTwoDecimalsPlain(mileage.getMileage()));
                row.add(AppUtils.formatTwoDecimalsPlain(mileage.getAmount()));
            }
            String[] stuArrNew = new String[row.size()];
            rows.add(row.toArray(stuArrNew));
        }
        return rows;
    }

    /**
     * Mileage totals: ungrouped, two blanks place the label under the end column so distance and
     * amount line up; grouped, the label sits under the group column.
     */
    public final List<String> mileageTotals() {
        List<String> totalData = new ArrayList<>();
        double amount = 0;
        double mileage = 0;

        for (int i = 0; i < mileages.size(); i++) {
            TimeMileage m = mileages.get(i);
            amount += m.getAmount();
            mileage += m.getMileage();
        }
        if (groupBy == GroupBy.NONE) {
            totalData.add("");
            totalData.add("");
        }

        totalData.add(getString(R.string.total));
        totalData.add(AppUtils.formatTwoDecimals(mileage));
        totalData.add(AppUtils.formatWithDecimals(amount, decimalPlace));

        return totalData;
    }

    /**
     * First column title for all tables: date for NONE and DATE, otherwise the name of the
     * grouping key.
     */
    public final String groupByLabel() {
        String label = "";
        if (groupBy == GroupBy.NONE || groupBy == GroupBy.DATE) {
            label = getString(R.string.lbDate);
        } else if (groupBy == GroupBy.WEEK) {
            label = getString(R.string.week);
        } else if (groupBy == GroupBy.STATUS) {
            label = getString(R.string.lbStatus);
        } else if (groupBy == GroupBy.TAG) {
            label = getString(R.string.lbTag);
        } else if (groupBy == GroupBy.PROJECT) {
            label = getString(R.string.projectName);
        } else if (groupBy == GroupBy.CLIENT) {
            label = getString(R.string.projectClient);
        }
        return label;
    }

    /**
     * Turns the value held in a row's date field into first-column text. Ungrouped it is a date,
     * formatted with dateFormat except for CSV. Date and week keys are already text, status keys
     * are parsed back to numbers and named, tag keys are resolved to tag names, and project and
     * client names pass through.
     */
    public final String groupKey(String key) {
        String result = "";
        if (groupBy == GroupBy.NONE) {
            if (exportTarget != csvButton) {
                result = DateUtil.formatDate(key, dateFormat);
            } else {
                result = key;
            }
        } else if (groupBy == GroupBy.DATE || groupBy == GroupBy.WEEK) {
            result = key;
        } else if (groupBy == GroupBy.STATUS) {
            result = DateUtil.getStatusName(statusNames, statusValues, AppUtils.parseNonEmptyInt(key));
        } else if (groupBy == GroupBy.TAG) {
            result = AppUtils.joinTagNames(tagMap, key);
        } else if (groupBy == GroupBy.PROJECT || groupBy == GroupBy.CLIENT) {
            result = key;
        }
        return result;
    }

    /**
     * Builds the HTML report by copying the raw html_report template line by line into a buffer
     * and then writing it to the cache file. A line containing REPORT_CONTENT is replaced by the
     * whole report: heading and period, time table with totals, optional expense and mileage
     * tables, and a summary of amounts. Totals are summed during the row loops, so those loops
     * have to finish before their footer rows are appended.
     */
    public final void writeHtml() {
        filePath = getCacheDir().getPath() + "/" + reportFileName + ".html";
        DateUtil.deleteFile(filePath);
        int columnSpan = 1;
        int colspan = 0;

        String period = DateUtil.formatMedium(fromDate) + " - " + DateUtil.formatMedium(toDate);
        double expenseAmount = 0;
        double mileageAmount = 0;
        StringBuffer html = new StringBuffer();

        // The template is read with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.html_report)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The placeholder line is replaced as a whole, so anything else on it is dropped.
                if (line.contains("REPORT_TITLE")) {
                    html.append("<title>" + reportTitle + "</title>\n");
                } else if (line.contains("REPORT_CONTENT")) {
                    html.append("<h2>" + reportTitle + "</h2>");

                    html.append("<table cellpadding='0' border='0' width='100%'>");

                    html.append("<tr>");
                    html.append("<td><h3>" + String.format(getString(R.string.dateRange), period) +
                            "</h3></td>");

                    // In grouped mode times holds one entry per group, so this count is the number
                    // of groups.
                    html.append("<td align ='right'><h3>" + String.format(getString(R.string.recordNum), times.size()) +
                            "</h3></td>");
                    html.append("</tr>");
                    html.append("\t</table>");

                    // columnSpan starts at 1 for the first column and grows with each shown column
                    // except notes, e.g. time in/out, hours and amount give 1 + 2 + 1 + 1 = 5; it
                    // later sets the span of the amount total cell.
                    html.append("<table cellpadding='2' border='0' width='100%'>");
                    html.append("<tr>");
                    html.append("<td nowrap='nowrap' class='table-header'>" + groupByLabel() + "</td>");
                    if (timeInOutShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbTimeIn) + "</td>");
                        html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbTimeOut) + "</td>");
                        columnSpan = columnSpan + 2;
                    }
                    if (breakShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                breakShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (hourShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                hourShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (overTimeShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                overTimeShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (amountShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                amountShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (rateShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                rateShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }

                    if (statusShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                statusShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (tagShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                tagShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }

                    if (projectShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                projectShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (clientShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                clientShow.getField() + "</td>");
                        columnSpan = columnSpan + 1;
                    }
                    if (notesShow.isShow()) {
                        html.append("<td nowrap='nowrap' class='table-header'>" +
                                notesShow.getField() + "</td>");
                    }
                    // Totals are summed inside the row loop and used by the footer and by the
                    // summary table further down.
                    int totalWorking = 0;
                    int totalOverTime = 0;
                    int totalBreaks = 0;
                    html.append("</tr>");
                    double totalAmount = 0;
                    for (int i = 0; i < times.size(); i++) {
                        Time time = times.get(i);
                        totalWorking += time.getWorking();
                        totalOverTime += time.getOverTime();
                        totalBreaks += time.getBreaks();
                        totalAmount += time.getAmount();
                        String isNextDay = "";
                        // Index 0 gets row-odd, so rows one, three and five share one style and
                        // the others alternate with it.
                        if (i % 2 == 0) {
                            html.append("<tr class='row-odd'>");
                        } else {
                            html.append("<tr class='row-even'>");
                        }

                        html.append("<td class='td-bg' >" + groupKey(time.getDate1()) + "</td>");
                        if (timeInOutShow.isShow()) {
                            if (time.getTime1().compareTo(time.getTime2()) > 0) {
                                isNextDay = "(" + DateUtil.formatDate(time.getDate2(), "dd") + ")";
                            }
                            html.append("<td class='td-bg' >"
                                    + DateUtil.formatTime(time.getTime1(), timeFormat) + "</td>");
                            html.append("<td class='td-bg'>"
                                    + DateUtil.formatTime(time.getTime2(), timeFormat) + isNextDay + "</td>");
                        }
                        if (breakShow.isShow()) {
                            html.append("<td class='td-bg'>"
                                    + DateUtil.formatHours(time.getBreaks(), hourFormat) + "</td>");
                        }
                        if (hourShow.isShow()) {
                            html.append("<td class='td-bg'>"
                                    + DateUtil.formatHours(time.getWorking(), hourFormat) + "</td>");
                        }
                        if (overTimeShow.isShow()) {
                            html.append("<td class='td-bg'>"
                                    + DateUtil.formatHours(time.getOverTime(), hourFormat) + "</td>");
                        }

                        if (amountShow.isShow()) {
                            html.append("<td class='td-bg'>" +
                                    AppUtils.formatWithDecimals(time.getAmount(), decimalPlace) + "</td>");
                        }
                        if (rateShow.isShow()) {
                            html.append("<td class='td-bg'>" +
                                    AppUtils.formatWithDecimals(time.getAmountPerhour(), decimalPlace) + "</td>");
                        }
                        if (statusShow.isShow()) {
                            html.append("<td class='td-bg'>" +
                                    DateUtil.getStatusName(statusNames, statusValues, time.getStatus()) + "</td>");
                        }
                        if (tagShow.isShow()) {
                            html.append("<td class='td-bg'>" +
                                    AppUtils.joinTagNames(tagMap, time.getTagUids()) + "</td>");
                        }
                        if (projectShow.isShow()) {
                            html.append("<td class='td-bg'>" + time.getProjectName() + "</td>");
                        }
                        if (clientShow.isShow()) {
                            html.append("<td class='td-bg'>" + time.getClientName() + "</td>");
                        }
                        if (notesShow.isShow()) {
                            html.append("<td class='td-bg'>" +
                                    AppUtils.emptyToNbsp(time.getNotes()) + "</td>");
                        }
                        html.append("</tr>");
                    }

                    // The footer label spans 3 columns when time in/out is shown (date, in, out)
                    // and 1 otherwise; the amount cell is written empty when amount is not shown,
                    // so the row still ends with the spanning cell.
                    if (hourShow.isShow() || breakShow.isShow() || overTimeShow.isShow() || amountShow.isShow()) {
                        if (timeInOutShow.isShow()) {
                            colspan = 3;
                        } else {
                            colspan = 1;
                        }
                        html.append("<tr>");
                        html.append("<td colspan=" + colspan + " align='right' class='table-footer'>"
                                + getString(R.string.total) + "</td>");

                        if (breakShow.isShow()) {
                            html.append("<td class='table-footer'>" +
                                    DateUtil.formatHours(totalBreaks, hourFormat) + "</td>");
                        }
                        if (hourShow.isShow()) {
                            html.append("<td class='table-footer'>" +
                                    DateUtil.formatHours(totalWorking, hourFormat) + "</td>");
                        }
                        if (overTimeShow.isShow()) {
                            html.append("<td class='table-footer'>" +
                                    DateUtil.formatHours(totalOverTime, hourFormat) + "</td>");
                        }
                        if (amountShow.isShow()) {
                            html.append("<td  colspan=" + columnSpan + " class='table-footer'>" +
                                    AppUtils.formatWithDecimals(totalAmount, decimalPlace) + "</td>");
                        } else {
                            html.append("<td  colspan=" + columnSpan + " class='table-footer'></td>");
                        }
                        html.append("</tr>");
                    }

                    html.append("\t</table>\n");

                    // The expense section appears only when ticked and non-empty; expenseAmount is
                    // reset here and filled in the loop for the summary below.
                    if (expenseShow.isShow() && expenses.size() > 0) {
                        html.append("<br><caption>"
                                + getString(R.string.prefExpenseDeductionTitle) + "</caption>");
                        html.append("<table cellpadding='2' border='0' width='100%'>");
                        html.append("<tr>");
                        html.append("<td nowrap='nowrap' class='table-header'>" + groupByLabel() + "</td>");

                        if (groupBy == GroupBy.NONE) {
                            html.append("<td nowrap='nowrap' class='table-header'>" +
                                    getString(R.string.lbName) + "</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>" +
                                    getString(R.string.amount) + "</td>");

                            if (projectShow.isShow()) {
                                html.append("<td nowrap='nowrap' class='table-header'>" +
                                        projectShow.getField() + "</td>");
                            }
                            if (clientShow.isShow()) {
                                html.append("<td nowrap='nowrap' class='table-header'>" +
                                        clientShow.getField() + "</td>");
                            }
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbNote) + "</td>");
                        } else {
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.amount) + "</td>");
                        }

                        html.append("</tr>");
                        expenseAmount = 0;
                        for (int i = 0; i < expenses.size(); i++) {
                            TimeExpense expense = expenses.get(i);
                            if (i % 2 == 0) {
                                html.append("<tr class='row-odd'>");
                            } else {
                                html.append("<tr class='row-even'>");
                            }
                            expenseAmount += (double) expense.getAmount();


                            html.append("<td class='td-bg'>" + groupKey(expense.getExpenseDate()) + "</td>");
                            if (groupBy == GroupBy.NONE) {
                                html.append("<td class='td-bg' >" + expense.getCategoryName() + "</td>");
                                html.append("<td class='td-bg' >" +
                                        AppUtils.formatWithDecimals(expense.getAmount(), decimalPlace) + "</td>");

                                if (projectShow.isShow()) {
                                    html.append("<td class='td-bg'>" + expense.getProjectName() + "</td>");
                                }
                                if (clientShow.isShow()) {
                                    html.append("<td class='td-bg'>" + expense.getClientName() + "</td>");
                                }
                                html.append("<td class='td-bg'>" + AppUtils.emptyToNbsp(expense.getNotes()) + "</td>");
                            } else {
                                html.append("<td class='td-bg' >" +
                                        AppUtils.formatTwoDecimalsPlain(expense.getAmount()) + "</td>");
                            }
                            html.append("</tr>");
                        }

                        // Ungrouped, the total label spans date and name (2) and the amount cell
                        // spans amount, note and any project or client column, e.g. 2 + 1 + 1 = 4
                        // with both shown. Grouped tables have only label and amount, so both
                        // spans are 1.
                        if (groupBy == GroupBy.NONE) {
                            colspan = 2;
                            columnSpan = 2;
                            if (clientShow.isShow()) {
                                columnSpan += 1;
                            }
                            if (projectShow.isShow()) {
                                columnSpan += 1;
                            }
                        } else {
                            colspan = 1;
                            columnSpan = colspan;
                        }
                        html.append("<tr>");
                        html.append("<td colspan='" + colspan + "' align='right' class='table-footer'>"
                                + getString(R.string.total) + "</td>");
                        html.append("<td colspan='" + columnSpan + "' class='table-footer'>" +
                                AppUtils.formatWithDecimals(expenseAmount, decimalPlace) + "</td>");
                        html.append("</tr>");
                        html.append("\t</table>\n");
                    }

                    // Mileage section with its own distance and amount sums; mileageAmount also
                    // feeds the summary table.
                    if (mileageShow.isShow() && mileages.size() > 0) {
                        html.append("<br><caption>" + getString(R.string.lbMileage) + "</caption>");
                        html.append("<table cellpadding='2' border='0' width='100%'>");
                        html.append("<tr>");
                        html.append("<td nowrap='nowrap' class='table-header'>" + groupByLabel() + "</td>");

                        if (groupBy == GroupBy.NONE) {
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbStart) + "</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>"+ getString(R.string.lbEnd)+"</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbMileage) + "</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.amount) + "</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.mileageRate) + "</td>");

                            if (projectShow.isShow()) {
                                html.append("<td nowrap='nowrap' class='table-header'>"
                                        + projectShow.getField() + "</td>");
                            }
                            if (clientShow.isShow()) {
                                html.append("<td nowrap='nowrap' class='table-header'>"
                                        + clientShow.getField() + "</td>");
                            }
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbNote) + "</td>");
                        } else {
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.lbMileage) + "</td>");
                            html.append("<td nowrap='nowrap' class='table-header'>" + getString(R.string.amount) + "</td>");
                        }

                        html.append("</tr>");

                        double mileage = 0;
                        mileageAmount = 0;
                        for (int i = 0; i < mileages.size(); i++) {
                            TimeMileage m = mileages.get(i);
                            if (i % 2 == 0) {
                                html.append("<tr class='row-odd'>");
                            } else {
                                html.append("<tr class='row-even'>");
                            }
                            mileageAmount += m.getAmount();
                            mileage += m.getMileage();

                            html.append("<td class='td-bg' >" + groupKey(m.getMileageDate()) + "</td>");

                            if (groupBy == GroupBy.NONE) {
                                html.append("<td class='td-bg' >" + AppUtils.formatTwoDecimals(m.getStartMileage()) + "</td>");
                                html.append("<td class='td-bg' >" + AppUtils.formatTwoDecimals(m.getEndMileage()) + "</td>");
                                html.append("<td class='td-bg' >" + AppUtils.formatTwoDecimals(m.getMileage()) + "</td>");
                                html.append("<td class='td-bg' >" + AppUtils.formatWithDecimals(m.getAmount(), decimalPlace) + "</td>");
                                html.append("<td class='td-bg' >" + AppUtils.formatDecimal(m.getRate(), 3) + "</td>");
                                if (projectShow.isShow()) {
                                    html.append("<td class='td-bg'>" + m.getProjectName() + "</td>");
                                }
                                if (clientShow.isShow()) {
                                    html.append("<td class='td-bg'>" + m.getClientName() + "</td>");
                                }
                                html.append("<td class='td-bg'>" + AppUtils.emptyToNbsp(m.getNotes()) + "</td>");
                            } else {
                                html.append("<td class='td-bg' >" + AppUtils.formatTwoDecimals(m.getMileage()) + "</td>");
                                html.append("<td class='td-bg' >" + AppUtils.formatTwoDecimalsPlain(m.getAmount()) + "</td>");
                            }

                            html.append("</tr>");
                        }

                        // Ungrouped, the label spans date, start and end (3), a distance cell
                        // follows, and the amount cell spans amount, rate and note plus project
                        // and client when shown, e.g. 3 + 2 = 5 with both. Grouped, label and
                        // amount each span 1.
                        colspan = 3;
                        if (groupBy == GroupBy.NONE) {
                            columnSpan = 3;
                            if (clientShow.isShow()) {
                                columnSpan += 1;
                            }
                            if (projectShow.isShow()) {
                                columnSpan += 1;
                            }
                        } else {
                            colspan = 1;
                            columnSpan = colspan;
                        }
                        html.append("<tr>");
                        html.append("<td colspan='" + colspan + "' align='right' class='table-footer'>"
                                + getString(R.string.total) + "</td>");
                        html.append("<td class='table-footer'>" + AppUtils.formatTwoDecimals(mileage) + "</td>");
                        html.append("<td colspan='" + columnSpan + "' class='table-footer'>" +
                                AppUtils.formatWithDecimals(mileageAmount, decimalPlace) + "</td>");
                        html.append("</tr>");
                        html.append("\t</table>\n");
                    }

                    // The summary appears only when amounts are shown and at least one extra
                    // section was written; a ticked but empty section still lists its amount as
                    // zero.
                    if (amountShow.isShow() && ((expenseShow.isShow() && expenses.size() > 0) || (mileageShow.isShow() && mileages.size() > 0))) {
                        html.append("<br><br><table cellpadding='2' border='0' width='30%'>");
                        html.append("<tr>");
                        html.append("<td nowrap='nowrap' colspan='2' class='table-header'>"
                                + getString(R.string.lbTotalAmount) + "</td>");
                        html.append("</tr>");

                        html.append("<tr class='row-odd'>");
                        html.append("<td class='td-bg' align='right'>" + getString(R.string.lbTime) + "</td>");
                        html.append("<td class='td-bg'>" + AppUtils.formatWithDecimals(totalAmount, decimalPlace) + "</td>");
                        html.append("</tr>");


                        if (expenseShow.isShow()) {
                            html.append("<tr class='row-even'>");
                            html.append("<td class='td-bg' align='right'>" + getString(R.string.prefExpenseDeductionTitle) + "</td>");
                            html.append("<td class='td-bg'>" + AppUtils.formatWithDecimals(expenseAmount, decimalPlace) + "</td>");
                            html.append("</tr>");
                        }

                        if (mileageShow.isShow()) {
                            html.append("<tr class='row-odd'>");
                            html.append("<td class='td-bg' align='right'>" + getString(R.string.lbMileage) + "</td>");
                            html.append("<td class='td-bg'>" + AppUtils.formatWithDecimals(mileageAmount, decimalPlace) + "</td>");
                            html.append("</tr>");
                        }

                        html.append("<tr>");
                        html.append("<td class='table-footer' align='right'>" + getString(R.string.lbTotal) + "</td>");
                        // The grand total adds the time, expense and mileage sums, e.g. 400 + 35.5
                        // + 12 = 447.5.
                        html.append("<td class='table-footer'>" + AppUtils.formatWithDecimals(totalAmount + expenseAmount + mileageAmount, decimalPlace) + "</td>");
                        html.append("</tr>");


                        html.append("\t</table>\n");
                        html.append("<br><br><br>");
                    }

                } else {
                    // Lines without a placeholder are copied through unchanged with a newline.
                    html.append(line + "\n");
                }
            }
            reader.close();

            // The whole document is written in one go after the template has been fully read.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePath))) {
                bw.write(html.toString());
                bw.close();
            }
        } catch (NumberFormatException | IOException e) {
            // Read, parse and write failures are passed to InputValidator.reportException; no
            // file, or a partial one, is left in the cache.
            InputValidator.reportException(e, e, e, null, null);
        } finally {
            // Closes the template reader on every path; a close failure is ignored.
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Export to folder.
     */
    public final void exportToFolder() {
        // With no saved folder the user confirms, then the system folder picker opens and
        // onActivityResult saves the choice and calls this method again. With a saved folder the
        // cached report at filePath is copied into a new document named fileName with mimeType,
        // and a dialog names where it went.
        final String folderUri = preferenceHelper.getExportFolderUri();
        if (TextUtils.isEmpty(folderUri)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.dialog.setTitle(R.string.selectFolderSummary);
            dialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object value) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, REQ_FOLDER);
                }
            };
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else {
            DocumentFile file = null;
            try {
                // The saved value is the tree URI string stored by onActivityResult.
                final Uri treeUri = Uri.parse(folderUri);

                // get persistable URI permissions
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(treeUri,
                        takeFlags);

                DocumentFile rootTree = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rootTree = DocumentFile.fromTreeUri(this, treeUri);
                }

                // if there is already a file with the same name, delete it.
                DocumentFile file2 = rootTree.findFile(fileName);
                // An existing document with the same name is deleted first so the new one gets
                // exactly fileName. A failed delete is ignored (delete() then returns false) and
                // creation is still tried.
                if (file2 != null) {
                    file2.delete();
                }

                // create file and write into it.
                // A createDocument failure is swallowed by createFile and leaves file null.
                file = rootTree.createFile(mimeType, fileName);
                if (file == null) {
                    Toast.makeText(this, R.string.msgTryAgain, Toast.LENGTH_LONG).show();
                    return;
                }
                // The stream for the new document is handed to DateUtil.copyFile together with the
                // cache path.
                OutputStream os = getContentResolver().openOutputStream(file.getUri());
                DateUtil.copyFile(os, filePath);

                // show message
                String fileUri = folderUri + "/" + fileName;
                // The shown path is the text after the last "tree/", decoded; a tree ending in
                // "tree/primary%3AReports" and file "r.csv" shows "primary:Reports/r.csv". If
                // "tree/" is absent, lastIndexOf returns -1 and the text starts at index 4.
                int index = fileUri.lastIndexOf("tree/");

                String msg = resources.getString(R.string.exportSuccessMsg) + " "
                        + Uri.decode(fileUri.substring(index + 5));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                getResources();
                builder.setMessage(msg)
                        .setPositiveButton(ResourceIds.btnOk, null)
                        .create()
                        .show();
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Crashes.trackError(e, null, null);
            }
        }
    }

    /**
     * Handles the two picker results started from this screen; cancelled results skip both
     * branches, and every result is also passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Writes the cached report into a document the user picked. The copy happens only when
            // DateUtil.fileExists(filePath) holds; otherwise the user is asked to try again.
            if (requestCode == REQ_CODE) {
                if (intent != null) {
                    Uri selectedFileUri = intent.getData();
                    if (DateUtil.fileExists(filePath)) {
                        try {
                            OutputStream os = getContentResolver().openOutputStream(selectedFileUri);
                            DateUtil.copyFile(os, filePath);
                            Toast.makeText(this, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Crashes.trackError(e, null, null);
                        }
                    } else {
                        Toast.makeText(this, R.string.msgTryAgain, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == REQ_FOLDER) {
                // The folder picker returns a tree URI; the read and write grants it carries are
                // made persistent so the folder stays writable in later sessions.
                final Uri treeUri = intent.getData();
                if (treeUri != null) {
                    final int takeFlags = intent.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
                    // Saved with apply before exportToFolder runs again, which then takes its
                    // saved-folder branch.
                    editor.putString("prefExportFolderUri", treeUri.toString());
                    editor.apply();

                    exportToFolder();
                }
            }
        }
        // Runs for every request code and result, including those handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
