/*
 * Imports a CSV file of work time entries into the timesheet database after the user has mapped
 * the file's columns to entry fields. When the host activity is created, the fragment loads tags,
 * projects and clients and reads the file given by URI. It guesses which column holds each field
 * by matching header text against localized labels, shows the chosen header names in the edit
 * fields, and detects the date and time patterns from the first data row. Tapping a field opens a
 * list of headers so its column can be changed. The save menu item turns every row into a Time,
 * checks each one against known projects, clients and existing entries, and writes them in one
 * transaction only when every row passes.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeImportActivity;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;

import app.db.task.ClientAmountAction;
import app.db.task.ClientTask;
import app.db.task.ProjectRepo;
import app.db.task.ProjectTimeRefresh;
import app.db.task.TagLoader;
import app.db.task.TimeManager;
import app.database.ProjectDao;
import app.database.TagDao;
import app.prefs.AppUtils;
import app.prefs.TimeComparator;
import app.common.MoneyMath;
import app.dialog.BaseDialog;
import app.dialog.DialogShowListener;
import app.dialog.ListDialog;
import app.dialog.MessageDialog;
import app.util.DateUtil;
import app.util.InputValidator;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Relies on the Fragment lifecycle order. onAttach stores the activity, onCreateView binds the
 * edit fields, and only after that does onActivityCreated read the file and write into those
 * fields. Moving the file work earlier would reach views that are still null. The fragment listens
 * to clicks on its own fields, so onClick dispatches on which view was tapped.
 */
public class WorkTimeImportFragment extends SettingsFragment implements View.OnClickListener {

    public EditText etTimeIn;
    public EditText etTimeOut;
    public EditText etProject;
    public EditText etClient;
    public EditText etDate;
    public EditText etBreak;
    public EditText etHourRate;
    public EditText etFlatRate;
    public EditText etNote;
    public EditText etStatus;
    public EditText etTag;
    public EditText etDateFormat;

    public TextView filePathText;

    /**
     * Typed reference to the host, set in onAttach alongside the superclass's AppCompatActivity
     * field. It serves as the Context for string lookups, as the owner of every dialog, and as the
     * target of setResult and finish after a successful import.
     */
    public WorkTimeImportActivity activity;

    /**
     * Parallel to statusNames: the display name at index t maps to the integer at index t. Both
     * arrays are loaded from resources in onActivityCreated, so the two resource arrays must have
     * the same order and length.
     */
    public int[] statusValues;
    /**
     * Candidate patterns that detectTimeFormat tries in array order. The first pattern that
     * round-trips the sample cell wins, and index 0 is the fallback when none does.
     */
    public String[] timeFormatValues;
    /**
     * Candidate date patterns, tried in order by detectDateFormat with index 0 as the fallback.
     * The same array backs the date format dialog, so a dialog position maps directly to a pattern
     * here.
     */
    public String[] dateFormatValues;
    /**
     * Pattern used to read both the time in and time out cells. It starts as "HH:mm", and
     * detectTimeFormat replaces it whenever the file has at least one data row.
     */
    public String timeFormat;
    /**
     * Pattern used to parse date cells during save. It starts from the superclass's preference
     * value and is replaced by detectDateFormat or by a choice in the date format dialog.
     */
    public String dateFormat;
    public String[] statusNames;
    /**
     * Trimmed header cells of the file. It starts empty, so list dialogs opened before a file is
     * read show no entries. Every index in ColumnMap points both into this array and into each row
     * of dataRows.
     */
    public String[] headerRow = new String[0];
    /**
     * headerRow plus one trailing empty entry, offered for optional fields so the user can pick
     * the blank entry to clear a mapping. It starts as a single blank, so its length is always
     * headerRow.length + 1.
     */
    public String[] paddedHeaderRow = new String[]{""};
    /**
     * Every CSV record after the header, kept as raw cell arrays. A row may be shorter than the
     * header, which is why optional columns are bounds-checked before they are read during save.
     */
    public List<String[]> dataRows = new ArrayList<>();
    /**
     * Current assignment of fields to columns. parseImportFile fills it, and the list dialogs in
     * onClick change it one field at a time.
     */
    public ColumnMap columnMap;
    public TimeManager timeStore;
    public ProjectRepo projectStore;
    public ClientTask clientStore;
    public TagLoader tagStore;
    public LinearLayout filePathLayout;

    /**
     * Maps each trimmed tag name to its uid, used to resolve the tag column. Lookups are
     * case-sensitive, and when two tags share a trimmed name, the uid of the last row read is
     * kept.
     */
    public Map<String, String> tagUidsByName;
    /**
     * Loaded once in onActivityCreated. During save, each row's client name is looked up here by
     * exact name, independently of its project.
     */
    public List<Client> clients;
    public List<Project> projects;
    /**
     * Content URI of the CSV, received in the "actionFilePath" argument. parseImportFile opens it,
     * and its last path segment becomes the file name label.
     */
    public Uri fileUri;

    /**
     * Creates the data stores and loads the lookup data, then runs the import steps in a fixed
     * order. parseImportFile must fill headerRow, dataRows and columnMap before
     * fillFieldsFromMapping displays them, and before the two detect methods read the first row
     * through the mapped columns. An IOException is logged and ends the sequence early, leaving
     * the fields unfilled and the default patterns in place. The file name label is set either
     * way.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.fileUri = getArguments().getParcelable("actionFilePath");
        }


        timeStore = new TimeManager(activity);
        projectStore = new ProjectRepo(activity);
        clientStore = new ClientTask(activity);
        tagStore = new TagLoader(activity);

        dateFormat = super.dateFormat;
        // Default time pattern. It applies only when detectTimeFormat never runs, as when the file
        // has no data rows or reading it fails.
        timeFormat = "HH:mm";
        columnMap = new ColumnMap();

        dateFormatValues = resources.getStringArray(R.array.dateFormatValues);
        timeFormatValues = resources.getStringArray(R.array.timeFormatValues);
        statusNames = resources.getStringArray(R.array.timesheetStatus);
        // Status values are stored as strings in the resource and parsed here. Every entry must be
        // a decimal integer, or Integer.parseInt throws NumberFormatException during creation.
        statusValues = java.util.Arrays.stream(resources.getStringArray(R.array.timesheetStatusValue)).mapToInt(Integer::parseInt).toArray();

        // load tag uids by tag name
        Map<String, String> tagMap = new HashMap<>();
        // Reads all tags ordered by name, ignoring case. Cursor column 0 is taken as the name and
        // column 4 as the uid, so this depends on the order of TagDao.COLUMNS.
        Cursor tagCursor = tagStore.tagDao.db.query(false, "TAG", TagDao.COLUMNS, null, null, null, null,
            "name COLLATE NOCASE", null);
        if (tagCursor.moveToFirst()) {
            do {
                Tag tag = new Tag();
                tag.setName(tagCursor.getString(0).trim());
                tag.setUid(tagCursor.getString(4));
                tagMap.put(tag.getName(), tag.getUid());
            } while (tagCursor.moveToNext());
        }
        tagCursor.close();
        // The same map instance is handed to the tag store and kept here for the tag column lookup
        // during save.
        tagStore.tagMap = tagMap;
        tagUidsByName = tagMap;

        // load projects together with their clients
        List<Project> projectList = new ArrayList<>();
        // Loads every project sorted case-insensitively by name and builds each one through the
        // DAO's cursor mapping. The loop that follows attaches each project's client, looked up by
        // the project's client uid.
        Cursor projectCursor = projectStore.projectDao.db.query(false, "PROJECT", ProjectDao.COLUMNS, null, null,
            null, null, "name COLLATE NOCASE", null);
        if (projectCursor.moveToFirst()) {
            do {
                projectList.add(projectStore.projectDao.fromCursor(projectCursor));
            } while (projectCursor.moveToNext());
        }
        projectCursor.close();
        // The list is assigned to the store before clients are attached, so the client objects
        // land on the same Project instances that the projects field refers to.
        projectStore.projects = projectList;
        for (Project project : projectList) {
            project.setClient(projectStore.clientDao.findByUid(project.getClientUid()));
        }
        projects = projectStore.projects;

        // Loads clients through the store's DAO manager. The list is then read from
        // clientStore.clients right after execute returns.
        clientStore.daoManager.execute(new ClientAmountAction(clientStore));
        clients = clientStore.clients;

        try {
            parseImportFile();
            fillFieldsFromMapping();
            detectDateFormat();
            detectTimeFormat();
        } catch (IOException e) {
            InputValidator.logError(e, e, e, null, null);
        }

        // Shows only the last path segment of the URI; for example, a path ending in
        // "/imports/hours.csv" shows "hours.csv". When the path has no slash, lastIndexOf gives
        // -1, so substring(0) shows the whole path.
        filePathText.setText(fileUri.getPath().substring(fileUri.getPath().lastIndexOf('/') + 1));
    }


    /**
     * Runs before the other lifecycle methods here, so both the superclass's activity field and
     * this typed one are set before the stores are built. The cast throws ClassCastException if
     * the host is not a WorkTimeImportActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        super.activity = (AppCompatActivity) activity;
        this.activity = (WorkTimeImportActivity) activity;
    }

    /**
     * Reads the header and all data rows, then fills columnMap in up to three passes of growing
     * looseness. The passes are exact case-insensitive equality with the label,
     * InputValidator.matchesLabel against the lower-cased label, and substring containment. A
     * later pass runs only while isIncomplete reports a field still at -1. That check includes
     * optional fields, so a file missing any one of them goes through all three passes. Within a
     * pass, each header goes to the first label in the if chain it matches, and a later match
     * overwrites an earlier one, even one from a previous pass.
     */
    public final void parseImportFile() throws IOException {
        // read header
        InputStream inputStream = activity.getContentResolver().openInputStream(fileUri);
        // The try/finally closes the stream even when reading throws. The IOException still
        // propagates to onActivityCreated, which skips the mapping display and format detection.
        try {
            CSVReader incomeCSV = new CSVReader(new InputStreamReader(inputStream));
            // The first record is always the header. CSVReader here uses its default separator and
            // quote character.
            String[] sCurrentLine = incomeCSV.readNext();
            List<String> headerList = new ArrayList<>();
            // Blank header cells are kept as empty names, so header indices match the data cells.
            for (String line : sCurrentLine) {
                String str = line.trim();
                if (!TextUtils.isEmpty(str)) {
                    headerList.add(str);
                } else {
                    headerList.add("");
                }
            }
            headerRow = new String[headerList.size()];
            headerRow = headerList.toArray(headerRow);

            // make padded header with an empty entry for optional column mapping.
            paddedHeaderRow = new String[headerRow.length + 1];
            System.arraycopy(headerRow, 0, paddedHeaderRow, 0, headerRow.length);
            paddedHeaderRow[paddedHeaderRow.length - 1] = "";

            // read data
            // Every row after the header is treated as data.
            dataRows = incomeCSV.readAll();

            incomeCSV.close();
        } finally {
            inputStream.close();
        }

        // auto mapping values.
        Context context = this.activity;
        for (int i = 0; i < headerRow.length; i++) {
            // Column 0 is always taken as the date column, in every pass, before any label is
            // compared, so its header is never tested against other fields. A later header that
            // matches the date label replaces it. For example, if the header at index 3 equals the
            // date label, dateColumn ends as 3.
            if (i == 0 || context.getString(R.string.lbDate).equalsIgnoreCase(headerRow[i])) {
                columnMap.dateColumn = i;
            } else if (context.getString(R.string.lbTimeIn).equalsIgnoreCase(headerRow[i])) {
                columnMap.timeInColumn = i;
            } else if (context.getString(R.string.lbTimeOut).equalsIgnoreCase(headerRow[i])) {
                columnMap.timeOutColumn = i;
            } else if (context.getString(R.string.lbBreak).equalsIgnoreCase(headerRow[i])) {
                columnMap.breakColumn = i;
            } else if (context.getString(R.string.workingHour).equalsIgnoreCase(headerRow[i])) {
                columnMap.workingHourColumn = i;
            } else if (context.getString(R.string.lbHourRate).equalsIgnoreCase(headerRow[i])) {
                columnMap.hourRateColumn = i;
            } else if (context.getString(R.string.lbBonusRate).equalsIgnoreCase(headerRow[i])) {
                columnMap.bonusRateColumn = i;
            } else if (context.getString(R.string.lbFlatRate).equalsIgnoreCase(headerRow[i])) {
                columnMap.flatRateColumn = i;
            } else if (context.getString(R.string.lbStatus).equalsIgnoreCase(headerRow[i])) {
                columnMap.statusColumn = i;
            } else if (context.getString(R.string.lbTag).equalsIgnoreCase(headerRow[i])) {
                columnMap.tagColumn = i;
            } else if (context.getString(R.string.projectName).equalsIgnoreCase(headerRow[i])) {
                columnMap.projectColumn = i;
            } else if (context.getString(R.string.projectClient).equalsIgnoreCase(headerRow[i])) {
                columnMap.clientColumn = i;
            } else if (context.getString(R.string.lbNote).equalsIgnoreCase(headerRow[i])) {
                columnMap.noteColumn = i;
            }
        }

        // if mapping not done, then match against the lower-cased labels.
        if (columnMap.isIncomplete()) {
            // Every header is reconsidered in this pass, not only those of unmapped fields.
            // matchesLabel receives the raw header and the lower-cased label.
            for (int i = 0; i < headerRow.length; i++) {
                if (i == 0 ||
                    InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbDate).toLowerCase())) {
                    columnMap.dateColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbTimeIn).toLowerCase())) {
                    columnMap.timeInColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbTimeOut).toLowerCase())) {
                    columnMap.timeOutColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbBreak).toLowerCase())) {
                    columnMap.breakColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.workingHour).toLowerCase())) {
                    columnMap.workingHourColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbHourRate).toLowerCase())) {
                    columnMap.hourRateColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbBonusRate).toLowerCase())) {
                    columnMap.bonusRateColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbFlatRate).toLowerCase())) {
                    columnMap.flatRateColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbStatus).toLowerCase())) {
                    columnMap.statusColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbTag).toLowerCase())) {
                    columnMap.tagColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.projectName).toLowerCase())) {
                    columnMap.projectColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.projectClient).toLowerCase())) {
                    columnMap.clientColumn = i;
                } else if (InputValidator.matchesLabel(headerRow[i], context.getString(R.string.lbNote).toLowerCase())) {
                    columnMap.noteColumn = i;
                }
            }
        }

        // if mapping still not done, map the headers that contain the labels.
        if (columnMap.isIncomplete()) {
            for (int i = 0; i < headerRow.length; i++) {
                // The header is trimmed and lower-cased before the substring test. If a header
                // contains two labels, the earlier branch in this chain takes it. For instance, if
                // the break label were "break", a header "Total Break (min)" would set
                // breakColumn.
                if (i == 0 || headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbDate).toLowerCase())) {
                    columnMap.dateColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbTimeIn).toLowerCase())) {
                    columnMap.timeInColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbTimeOut).toLowerCase())) {
                    columnMap.timeOutColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbBreak).toLowerCase())) {
                    columnMap.breakColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.workingHour).toLowerCase())) {
                    columnMap.workingHourColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbHourRate).toLowerCase())) {
                    columnMap.hourRateColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbBonusRate).toLowerCase())) {
                    columnMap.bonusRateColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbFlatRate).toLowerCase())) {
                    columnMap.flatRateColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbStatus).toLowerCase())) {
                    columnMap.statusColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbTag).toLowerCase())) {
                    columnMap.tagColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.projectName).toLowerCase())) {
                    columnMap.projectColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.projectClient).toLowerCase())) {
                    columnMap.clientColumn = i;
                } else if (headerRow[i].trim().toLowerCase().contains(context.getString(R.string.lbNote).toLowerCase())) {
                    columnMap.noteColumn = i;
                }
            }
        }
    }

    /**
     * Detect date format.
     */
    public final void detectDateFormat() {
        // find matching date format by parsing the first row's date.
        if (dataRows.size() > 0) {
            // Only the first data row is sampled, through the mapped date column. The result also
            // becomes the sample shown in etDateFormat, which displays the current moment
            // formatted with the pattern rather than the pattern text.
            String row = DateUtil.getAt(dataRows.get(0), columnMap.dateColumn);
            // Fallback pattern, kept when the cell is null or when no candidate reproduces the
            // cell exactly.
            dateFormat = dateFormatValues[0];

            if (row != null) {
                for (String df : dateFormatValues) {
                    // Each pattern uses the device's default locale, so cells containing month or
                    // day names only match in a locale that spells them the same way.
                    SimpleDateFormat sdf = new SimpleDateFormat(df);
                    try {
                        Date date = sdf.parse(row);
                        sdf.applyPattern(df);

                        // Round-trip check. SimpleDateFormat parsing accepts digit counts loosely,
                        // so a pattern counts only if formatting the parsed value gives back the
                        // exact cell text. A cell without leading zeros therefore fails against a
                        // two-digit pattern, and the loop moves on to the next candidate.
                        if (row.equals(sdf.format(date))) {
                            dateFormat = df;
                            break;
                        }
                    } catch (ParseException e) {
                        // do nothing.
                    }
                }
            }
            // set date format text
            etDateFormat.setText(DateUtil.formatDate(System.currentTimeMillis(), dateFormat));
        }
    }

    /**
     * Detect time format.
     */
    public final void detectTimeFormat() {
        // find matching time format by parsing first row time in.
        if (dataRows.size() > 0) {
            // Samples the time in cell of the first data row. Time out is parsed with the same
            // pattern during save, so both columns are assumed to share one format.
            String timeStr = DateUtil.getAt(dataRows.get(0), columnMap.timeInColumn);
            // Fallback when the cell is null or no pattern matches. Unlike the date detector, this
            // one updates no view.
            timeFormat = timeFormatValues[0];

            if (timeStr != null) {
                for (String tf : timeFormatValues) {
                    SimpleDateFormat sdf = new SimpleDateFormat(tf);
                    try {
                        Date time = sdf.parse(timeStr);
                        sdf.applyPattern(tf);

                        // Same round-trip rule as for dates. "9:05" parsed with "HH:mm" formats
                        // back as "09:05", which differs from the cell, so that pattern is
                        // rejected and the next one is tried.
                        if (timeStr.equals(sdf.format(time))) {
                            timeFormat = tf;
                            break;
                        }
                    } catch (ParseException e) {
                        // do nothing.
                    }
                }
            }
        }
    }

    /**
     * Shows the header name of each mapped column in its field, passing the mapped index to getAt,
     * which is -1 for unmapped fields. Bonus rate and working hour have no field here, so their
     * mapping is visible only through the values saved.
     */
    public final void fillFieldsFromMapping() {
        etDate.setText(DateUtil.getAt(headerRow, columnMap.dateColumn));
        etTimeIn.setText(DateUtil.getAt(headerRow, columnMap.timeInColumn));
        etTimeOut.setText(DateUtil.getAt(headerRow, columnMap.timeOutColumn));
        etStatus.setText(DateUtil.getAt(headerRow, columnMap.statusColumn));
        etClient.setText(DateUtil.getAt(headerRow, columnMap.clientColumn));
        etProject.setText(DateUtil.getAt(headerRow, columnMap.projectColumn));
        etHourRate.setText(DateUtil.getAt(headerRow, columnMap.hourRateColumn));
        etFlatRate.setText(DateUtil.getAt(headerRow, columnMap.flatRateColumn));
        etNote.setText(DateUtil.getAt(headerRow, columnMap.noteColumn));
        etBreak.setText(DateUtil.getAt(headerRow, columnMap.breakColumn));
        etTag.setText(DateUtil.getAt(headerRow, columnMap.tagColumn));
    }

    /**
     * Enables the options menu, so onCreateOptionsMenu inflates the save item that
     * onOptionsItemSelected handles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.work_time_import, menu);
    }

    /**
     * Binds the twelve edit fields and the file path row and routes all their clicks to onClick.
     * This runs before onActivityCreated, which writes the mapping and sample date into these
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_work_time_import, container, false);

        etDate = view.findViewById(R.id.etDate);
        etTimeIn = view.findViewById(R.id.etTimeIn);
        etTimeOut = view.findViewById(R.id.etTimeOut);
        etClient = view.findViewById(R.id.etClient);
        etProject = view.findViewById(R.id.etProject);
        etBreak = view.findViewById(R.id.etBreak);
        etHourRate = view.findViewById(R.id.etHourRate);
        etFlatRate = view.findViewById(R.id.etFlatRate);
        etStatus = view.findViewById(R.id.etStatus);
        etTag = view.findViewById(R.id.etTag);
        etNote = view.findViewById(R.id.etNote);
        etDateFormat = view.findViewById(R.id.etDateFormat);

        etDate.setOnClickListener(this);
        etTimeIn.setOnClickListener(this);
        etTimeOut.setOnClickListener(this);
        etProject.setOnClickListener(this);
        etClient.setOnClickListener(this);
        etBreak.setOnClickListener(this);
        etHourRate.setOnClickListener(this);
        etFlatRate.setOnClickListener(this);
        etStatus.setOnClickListener(this);
        etTag.setOnClickListener(this);
        etNote.setOnClickListener(this);
        etDateFormat.setOnClickListener(this);

        filePathText = view.findViewById(R.id.tvPath);
        filePathLayout = view.findViewById(R.id.layoutPath);
        filePathLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Handles save in three phases. First, each row is converted into a Time, stopping at the
     * first cell that cannot be read. Second, each converted Time is checked for required values,
     * a known project and client, and an existing identical entry. Third, all rows are saved,
     * sorted, in one transaction, but only if neither earlier phase found an error. Any error in
     * either phase shows a dialog and discards the whole batch. The method returns false on every
     * path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSave) {
            // With no data rows, save does nothing and shows no message.
            if (dataRows.isEmpty()) {
                return false;
            }
            boolean isError = false;
            // Required columns are checked in the order date, time in, time out, project, client.
            // Only the first unmapped one gets the error and focus, and the ones before it have
            // their errors cleared. For example, with date and time in mapped but time out at -1,
            // only etTimeOut is flagged, and project and client are not checked.
            if (columnMap.dateColumn < 0) {
                etDate.setError(resources.getString(R.string.errorEmpty));
                etDate.requestFocus();
                isError = true;
            } else {
                etDate.setError(null);
                if (columnMap.timeInColumn < 0) {
                    etTimeIn.requestFocus();
                    etTimeIn.setError(resources.getString(R.string.errorEmpty));
                    isError = true;
                } else {
                    etTimeIn.setError(null);
                    if (columnMap.timeOutColumn < 0) {
                        etTimeOut.requestFocus();
                        etTimeOut.setError(resources.getString(R.string.errorEmpty));
                        isError = true;
                    } else {
                        etTimeOut.setError(null);
                        if (columnMap.projectColumn < 0) {
                            etProject.requestFocus();
                            etProject.setError(resources.getString(R.string.errorEmpty));
                            isError = true;
                        } else {
                            etProject.setError(null);
                            if (columnMap.clientColumn < 0) {
                                etClient.requestFocus();
                                etClient.setError(resources.getString(R.string.errorEmpty));
                                isError = true;
                            } else {
                                etClient.setError(null);
                            }
                        }
                    }
                }
            }

            if (!isError) {

                List<Time> importTimes = new ArrayList<>();
                // index advances only on a row with no error, and errorText gates every field, so
                // after the first failure the rest of that row is skipped and the loop then
                // breaks.
                int index = 0;
                String errorText = "";
                while (index < dataRows.size()) {
                    String[] data = dataRows.get(index);
                    Time time = new Time();

                    if (TextUtils.isEmpty(errorText)) {
                        //set the date string
                        try {
                            // The required date column is indexed directly. A row shorter than the
                            // mapped column throws ArrayIndexOutOfBoundsException, which the catch
                            // reports like a parse failure.
                            String timeStr = data[columnMap.dateColumn];

                            // parse the date
                            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                            // A non-empty cell is parsed with the detected or chosen pattern and
                            // rewritten as yyyy-MM-dd in the US locale. An empty cell stores "",
                            // which the validation phase later rejects at its date check.
                            if (timeStr != null && !timeStr.equals("")) {
                                Date date = sdf.parse(timeStr);
                                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                timeStr = sdf.format(date);
                            } else {
                                timeStr = "";
                            }
                            time.setDate1(timeStr);
                        } catch (Exception e) {
                            // The message arguments are the 1-based data row number (the header
                            // row is not counted), the header of the mapped column, and the field
                            // label. For example, a failure on the third data row reports 3.
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.dateColumn], getString(R.string.lbDate));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            // Time in is normalized from timeFormat through AppUtils. Time out
                            // below uses the same pattern, because detectTimeFormat samples only
                            // the time in column.
                            String timeStr = data[columnMap.timeInColumn];
                            timeStr = AppUtils.parseTimeToHourMinute(timeStr, timeFormat);
                            time.setTime1(timeStr);
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.timeInColumn], getString(R.string.lbTimeIn));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }
                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            String timeStr = data[columnMap.timeOutColumn];
                            timeStr = AppUtils.parseTimeToHourMinute(timeStr, timeFormat);
                            time.setTime2(timeStr);
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.timeOutColumn], getString(R.string.lbTimeOut));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            // Optional numeric columns are read only when mapped and present in
                            // this row, so short rows and unmapped fields leave the Time's own
                            // defaults. Break and working values go through parseNonEmptyInt, and
                            // the rates through parseDoubleOrZero.
                            if (columnMap.breakColumn >= 0 && columnMap.breakColumn < data.length) {
                                time.setBreaks(AppUtils.parseNonEmptyInt(data[columnMap.breakColumn]));
                            }
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.breakColumn], getString(R.string.lbBreak));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            // Any working value imported here is replaced during validation by
                            // minutes computed from the times and breaks.
                            if (columnMap.workingHourColumn >= 0 && columnMap.workingHourColumn < data.length) {
                                time.setWorking(AppUtils.parseNonEmptyInt(data[columnMap.workingHourColumn]));
                            }
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.workingHourColumn], getString(R.string.lbHour));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            if (columnMap.hourRateColumn >= 0 && columnMap.hourRateColumn < data.length) {
                                time.setAmountPerhour(AppUtils.parseDoubleOrZero(data[columnMap.hourRateColumn]));
                            }
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.hourRateColumn], getString(R.string.lbHourRate));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            // The flat rate goes into amount. For projects whose rate type is not
                            // 1, validation overwrites amount with the computed hourly total.
                            if (columnMap.flatRateColumn >= 0 && columnMap.flatRateColumn < data.length) {
                                time.setAmount(AppUtils.parseDoubleOrZero(data[columnMap.flatRateColumn]));
                            }
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.flatRateColumn], getString(R.string.lbFlatRate));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        try {
                            if (columnMap.bonusRateColumn >= 0 && columnMap.bonusRateColumn < data.length) {
                                time.setBonusRate(AppUtils.parseDoubleOrZero(data[columnMap.bonusRateColumn]));
                            }
                        } catch (Exception e) {
                            errorText = String.format(getString(R.string.errorImportMapping),
                                index + 1, headerRow[columnMap.bonusRateColumn], getString(R.string.lbBonusRate));
                            InputValidator.logException(e, e, e, null, null);
                        }
                    }

                    if (TextUtils.isEmpty(errorText)) {
                        // Project and client names are copied as raw text. They are matched to
                        // stored records only in the validation phase.
                        time.setProjectName(DateUtil.getAt(data, columnMap.projectColumn));
                        time.setClientName(DateUtil.getAt(data, columnMap.clientColumn));

                        // The status cell must equal a status name exactly, case included. The
                        // matching index selects the stored value, and a cell that matches no name
                        // stores 0.
                        if (columnMap.statusColumn >= 0 && columnMap.statusColumn < data.length) {
                            int status = 0;
                            for (int t = 0; t < statusNames.length; t++) {
                                if (statusNames[t].equals(data[columnMap.statusColumn])) {
                                    status = statusValues[t];
                                    break;
                                }
                            }
                            time.setStatus(status);
                        }

                        // The cell is split on commas, and each name is trimmed and looked up.
                        // Unknown names are dropped, and the found uids are joined with commas.
                        // For example, "a, b, z" where only a and b exist yields "uidOfA,uidOfB".
                        // If no name is known, the stored value is an empty string.
                        if (columnMap.tagColumn >= 0 && columnMap.tagColumn < data.length) {
                            String value = "";
                            String[] values = data[columnMap.tagColumn].split(",");
                            for (int i = 0; i < values.length; i++) {
                                String tagUid = tagUidsByName.get(values[i].trim());
                                if (tagUid != null) {
                                    if (TextUtils.isEmpty(value)) {
                                        value = InputValidator.concat(tagUid, "");
                                    } else {
                                        value = InputValidator.concatThree(value, ",", tagUid);
                                    }
                                }
                            }
                            time.setTagUids(value);
                        }

                        // Notes are copied as they appear in the cell, without trimming.
                        if (columnMap.noteColumn >= 0 && columnMap.noteColumn < data.length) {
                            time.setNotes(data[columnMap.noteColumn]);
                        }
                        importTimes.add(time);
                        index++;
                    } else {
                        // Reached on the row that failed. A newline is appended and the loop
                        // stops, so rows after it are never converted.
                        errorText = InputValidator.concat(errorText, "\n");
                        break;
                    }
                }

                // The dialog's listener does nothing on dismissal. Clearing importTimes makes the
                // validation loop run zero times, so validTimes stays empty and nothing is saved.
                if (!TextUtils.isEmpty(errorText)) {
                    BaseDialog confirmDialog = new MessageDialog(activity);
                    confirmDialog.dialog.setTitle(R.string.titleImportError);
                    confirmDialog.dialog.setMessage(errorText);
                    confirmDialog.resultListener = new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(Object result) {

                        }
                    };
                    confirmDialog.dialog.setOnShowListener(new DialogShowListener(confirmDialog));
                    confirmDialog.dialog.show();

                    importTimes.clear();
                }

                List<Time> validTimes = new ArrayList<>();
                errorText = "";
                // importTimes is non-empty only when every row converted, so i equals the data row
                // index and i + 1 is the same row number used in the first phase. Each row gets at
                // most one message, from the first failing check in the order date, time in, time
                // out, project, client, project existence, client existence, duplicate.
                for (int i = 0; i < importTimes.size(); i++) {
                    Time time = importTimes.get(i);

                    String msg = "";

                    // check date1
                    if (TextUtils.isEmpty(time.getDate1())) {
                        msg = String.format(getString(R.string.errorImportValidate),
                            i + 1, time.getDate1(), headerRow[columnMap.dateColumn]);
                    }

                    // check time in
                    else if (TextUtils.isEmpty(time.getTime1())) {
                        msg = String.format(getString(R.string.errorImportValidate),
                            i + 1, time.getTime1(), headerRow[columnMap.timeInColumn]);
                    }

                    // check time out
                    else if (TextUtils.isEmpty(time.getTime2())) {
                        msg = String.format(getString(R.string.errorImportValidate),
                            i + 1, time.getTime2(), headerRow[columnMap.timeOutColumn]);
                    }

                    // check project
                    else if (TextUtils.isEmpty(time.getProjectName())) {
                        msg = String.format(getString(R.string.errorImportValidate),
                            i + 1, time.getProjectName(), headerRow[columnMap.projectColumn]);
                    }

                    // check client
                    else if (TextUtils.isEmpty(time.getClientName())) {
                        msg = String.format(getString(R.string.errorImportValidate),
                            i + 1, time.getClientName(), headerRow[columnMap.clientColumn]);
                    } else {
                        // check project is exist.
                        Project project = null;
                        String projectName = time.getProjectName();
                        // The project is found by exact, case-sensitive name, taking the first
                        // match in name order. The client is looked up separately in the full
                        // client list.
                        for (Project p : projects) {
                            if (projectName.equals(p.getName())) {
                                project = p;
                                break;
                            }
                        }
                        if (project == null) {
                            msg = String.format(getString(R.string.errorImportProject),
                                i + 1, time.getProjectName());
                        } else {

                            // check client is exist.
                            Client client = null;
                            String clientName = time.getClientName();
                            for (Client c : clients) {
                                if (clientName.equals(c.getName())) {
                                    client = c;
                                    break;
                                }
                            }
                            if (client == null) {
                                msg = String.format(getString(R.string.errorImportClient),
                                    i + 1, time.getClientName());
                            } else {

                                // if time crosses to next day.
                                if (time.getTime1().compareTo(time.getTime2()) > 0) {
                                    time.setDate2(DateUtil.addDays(time.getDate1(), 1));
                                } else {
                                    time.setDate2(time.getDate1());
                                }

                                // Names and uids are taken from the matched records. The project's
                                // method id also controls how working minutes are rounded below.
                                time.setClientName(client.getName());
                                time.setClientUid(client.getUid());
                                time.setProjectUid(project.getUid());
                                time.setProjectName(project.getName());
                                time.setMethodId(project.getMethodId());

                                // check if this time is duplicate.
                                String startDateTime = InputValidator.startDateTime(time, new StringBuilder(), " ");
                                String endDateTime = time.getDate2() + " " + time.getTime2();
                                Cursor cursor = timeStore.timeDao.db.rawQuery(
                                    "select rowid from TIMES where date1=? and date2=? and projectUid=?",
                                    new String[]{startDateTime, endDateTime, String.valueOf(time.getProjectUid())});
                                int count = cursor.getCount();
                                cursor.close();
                                boolean isDuplicate = count > 0;
                                timeStore.duplicate = isDuplicate;
                                if (isDuplicate) {
                                    msg = String.format(getString(R.string.errorImportDuplicate), i + 1);
                                } else {
                                    // working minutes = elapsed minutes - breaks
                                    time.setWorking(AppUtils.roundMinutesUp(DateUtil.minutesBetween(time.getDate1(),
                                        time.getTime1(), time.getDate2(), time.getTime2()) - time.getBreaks(),
                                        time.getMethodId()));

                                    // Working minutes were just computed as elapsed minutes minus
                                    // breaks; for example, 09:00 to 17:30 is 510 minutes, minus 30
                                    // break minutes gives 480 before rounding. Rate type 1 zeroes
                                    // the hourly, overtime and bonus rates and keeps the imported
                                    // flat amount. Otherwise amount is (hourly + bonus) × working
                                    // / 60, rounded: rates 20 and 5 over 480 minutes give 160 + 40
                                    // = 200.
                                    if (project.getRateType() == 1) {
                                        time.setAmountPerhour(0);
                                        time.setOverTime(0);
                                        time.setBonusRate(0);
                                    } else {
                                        double preOTRate = time.getBonusRate() * (double) time.getWorking() / 60;
                                        double amount = time.getAmountPerhour() * (double) time.getWorking() / 60;
                                        time.setOverTime(0);
                                        double amt = MoneyMath.round(amount + preOTRate);
                                        time.setAmount(amt);
                                    }

                                }
                            }
                        }
                    }

                    // Rows with a message are collected into one text, one line each, while the
                    // rows that passed are held in validTimes until every row has been checked.
                    if (TextUtils.isEmpty(msg)) {
                        validTimes.add(time);
                    } else {
                        errorText = InputValidator.concatThree(errorText, msg, "\n");
                    }
                }

                // Any message discards every row, including those that passed. Dismissing the
                // dialog returns focus to the time in field.
                if (!TextUtils.isEmpty(errorText)) {
                    MessageDialog confirmDialog = new MessageDialog(activity);
                    confirmDialog.dialog.setTitle(R.string.titleImportError);
                    confirmDialog.dialog.setMessage(errorText);
                    confirmDialog.resultListener = new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            etTimeIn.requestFocus();
                        }
                    };
                    confirmDialog.dialog.setOnShowListener(new DialogShowListener(confirmDialog));
                    confirmDialog.dialog.show();
                    validTimes.clear();
                }

                if (!validTimes.isEmpty()) {
                    // Rows are sorted with TimeComparator before ProjectTimeRefresh writes them
                    // inside a single transaction. The dates and durations lists are passed in
                    // empty.
                    Collections.sort(validTimes, new TimeComparator());

                    ArrayList dates = new ArrayList<>();
                    ArrayList durations = new ArrayList<>();
                    timeStore.daoManager.executeTransaction(
                        new ProjectTimeRefresh(timeStore, validTimes, dates, durations));

                    // Reports the saved count against the number of data rows, and appends the
                    // skip notice when the two differ.
                    String msg = String.format(getString(R.string.msgImportResult), validTimes.size(), dataRows.size());
                    if (validTimes.size() != dataRows.size()) {
                        StringBuilder msgBuilder = InputValidator.newBuilder(msg, "\n\n");
                        msgBuilder.append(getString(R.string.msgImportResultSkip));
                        msg = msgBuilder.toString();
                    }
                    MessageDialog confirmDialog = new MessageDialog(activity);
                    confirmDialog.dialog.setTitle(msg);
                    confirmDialog.resultListener = new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            // Closing the result dialog returns RESULT_OK to the caller and
                            // finishes the import activity.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    };
                    confirmDialog.dialog.setOnShowListener(new DialogShowListener(confirmDialog));
                    confirmDialog.dialog.show();
                }
            }
        }
        return false;
    }

    /**
     * Each field opens a list of headers, and the selected position indexes the same array shown.
     * Required fields use headerRow, so they cannot be cleared. Optional fields use
     * paddedHeaderRow, whose trailing blank unmaps them.
     */
    @Override
    public void onClick(View v) {
        if (v == etDate) {
            BaseDialog listDialog = new ListDialog(activity, headerRow);
            listDialog.dialog.setTitle(R.string.lbDate);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int res = (Integer) result;
                    etDate.setText(headerRow[res]);
                    columnMap.dateColumn = res;

                    // Re-detects the date pattern from the newly chosen column, so parsing during
                    // save matches the new cells.
                    detectDateFormat();
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etDateFormat) {
            // Lists the current moment formatted with each pattern, so the user picks by example.
            // The chosen position maps back to the same index in dateFormatValues.
            String[] items = new String[dateFormatValues.length];
            long date = System.currentTimeMillis();
            for (int i = 0; i < dateFormatValues.length; i++) {
                items[i] = DateUtil.formatDate(date, dateFormatValues[i]);
            }
            BaseDialog listDialog = new ListDialog(activity, items);
            listDialog.dialog.setTitle(R.string.prefTitleDate);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int res = (Integer) result;
                    dateFormat = dateFormatValues[res];
                    etDateFormat.setText(DateUtil.formatDate(System.currentTimeMillis(), dateFormat));
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etTimeIn) {
            BaseDialog listDialog = new ListDialog(activity, headerRow);
            listDialog.dialog.setTitle(R.string.lbTimeIn);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etTimeIn.setText(headerRow[selectedPosition]);
                    columnMap.timeInColumn = selectedPosition;
                    // Re-samples the first row through the new time in column, because that column
                    // alone decides timeFormat.
                    detectTimeFormat();
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etTimeOut) {
            BaseDialog listDialog = new ListDialog(activity, headerRow);
            listDialog.dialog.setTitle(R.string.lbTimeOut);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etTimeOut.setText(headerRow[selectedPosition]);
                    columnMap.timeOutColumn = selectedPosition;
                    // detectTimeFormat samples the time in column, not this one, so choosing a
                    // time out column recomputes the pattern from time in.
                    detectTimeFormat();
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etClient) {
            BaseDialog listDialog = new ListDialog(activity, headerRow);
            listDialog.dialog.setTitle(R.string.projectClient);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etClient.setText(headerRow[selectedPosition]);
                    columnMap.clientColumn = selectedPosition;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etProject) {
            BaseDialog listDialog = new ListDialog(activity, headerRow);
            listDialog.dialog.setTitle(R.string.projectName);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etProject.setText(headerRow[selectedPosition]);
                    columnMap.projectColumn = selectedPosition;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etBreak) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbBreak);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etBreak.setText(paddedHeaderRow[selectedPosition]);
                    // Position headerRow.length is the trailing blank and unmaps the field. With 5
                    // headers, position 5 sets breakColumn to -1 and shows empty text, while
                    // positions 0 to 4 map directly.
                    columnMap.breakColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etHourRate) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbHourRate);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etHourRate.setText(paddedHeaderRow[selectedPosition]);
                    columnMap.hourRateColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etFlatRate) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbFlatRate);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etFlatRate.setText(paddedHeaderRow[selectedPosition]);
                    columnMap.flatRateColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etStatus) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbStatus);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etStatus.setText(paddedHeaderRow[selectedPosition]);
                    columnMap.statusColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etTag) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbTag);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etTag.setText(paddedHeaderRow[selectedPosition]);
                    columnMap.tagColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == etNote) {
            BaseDialog listDialog = new ListDialog(activity, paddedHeaderRow);
            listDialog.dialog.setTitle(R.string.lbNote);
            listDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int selectedPosition = (Integer) result;
                    etNote.setText(paddedHeaderRow[selectedPosition]);
                    columnMap.noteColumn = selectedPosition < headerRow.length ? selectedPosition : -1;
                }
            };
            listDialog.dialog.setOnShowListener(new DialogShowListener(listDialog));
            listDialog.dialog.show();
        } else if (v == filePathLayout){
            // Tapping the file path row hands off to DateUtil.pickFile with the activity.
            DateUtil.pickFile(activity);
        }
    }

    /**
     * Holds one column index per importable field, each indexing both headerRow and every data
     * row, with -1 meaning unmapped. Only date, time in, time out, project and client must be
     * mapped before saving; the other fields are read when mapped and present in a row.
     */
    public class ColumnMap {
        public int dateColumn = -1;
        public int timeInColumn = -1;
        public int timeOutColumn = -1;
        public int projectColumn = -1;
        public int clientColumn = -1;
        public int statusColumn = -1;
        public int hourRateColumn = -1;
        public int flatRateColumn = -1;
        public int bonusRateColumn = -1;
        public int noteColumn = -1;
        public int breakColumn = -1;
        public int workingHourColumn = -1;
        public int tagColumn = -1;

        /**
         * True while any of the thirteen fields is still -1, optional ones included. Only
         * parseImportFile uses it, to decide whether to run another matching pass; save checks
         * only the five required fields.
         */
        public boolean isIncomplete() {
            return dateColumn == -1
                || timeInColumn == -1
                || timeOutColumn == -1
                || projectColumn == -1
                || clientColumn == -1
                || statusColumn == -1
                || hourRateColumn == -1
                || flatRateColumn == -1
                || bonusRateColumn == -1
                || noteColumn == -1
                || breakColumn == -1
                || workingHourColumn == -1
                || tagColumn == -1;
        }
    }
}
