/*
 * Drives the screen that adds, updates, copies and deletes one timesheet entry, along with its
 * expenses, mileages, project, client and tags. onCreateView finds the views and routes their
 * clicks to onClick. onActivityCreated then builds or restores the Time, project, client and lists
 * from arguments, saved state or stored defaults, and fills the views. Picker dialogs and results
 * from other screens, which arrive through onActivityResult, change the shared time fields, and
 * updateTimeDisplay and updateWorkingHours then recompute what is shown. Menu items run
 * validateInput, then collectInput, then a TimeManager insert or update, and finishWithResult
 * hands the entry's start date back to the calling activity.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeAddActivity;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.google.android.material.textfield.TextInputLayout;

import app.common.DecimalDigitsFilter;
import app.common.MoneyMath;
import app.common.TimeSelectListener;
import app.common.UiUtils;
import app.db.task.ClientTask;
import app.db.task.LoadTimeDetailsTask;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.db.task.TimeManager;
import app.dialog.BaseDialog;
import app.dialog.DialogShowListener;
import app.dialog.ConfirmDialog;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.resources.DialogIds;
import app.ui.dialog.StatusDialog;
import app.ui.dialog.TagSelectDialog;
import app.util.InputValidator;
import app.util.DateUtil;
import app.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Add or update timesheet.
 */
public class WorkTimeAddFragment extends SettingsFragment implements View.OnClickListener {

    /**
     * Argument key under which the caller passes one of the ACTION_ values. ACTION_ADD,
     * ACTION_UPDATE and ACTION_DELETE are also the action codes that the expense and mileage
     * screens return in onActivityResult.
     */
    private static final String ACTION_TYPE = "action_type";
    private static final int ACTION_ADD = 1;
    private static final int ACTION_UPDATE = 2;
    private static final int ACTION_DELETE = 3;
    private static final int ACTION_COPY = 5;
    /**
     * Request codes that onActivityResult compares against requestCode to tell which picker or
     * editor returned.
     */
    private static final int REQUEST_CLIENT = 5;
    private static final int REQUEST_PROJECT = 6;
    private static final int REQUEST_EXPENSE = 8;
    private static final int REQUEST_MILEAGE = 9;
    private static final int REQUEST_TAG = 16;
    /**
     * Status codes stored in Time. A STATUS_PUNCH_ON entry hides the end time, break, hours,
     * status and start date rows, and on update it rewrites the punch preferences and the timer
     * notification.
     */
    private static final int STATUS_NOT_FINISHED = 0;
    private static final int STATUS_PUNCH_ON = 4;
    /**
     * Project rate type that switches the form to a single flat amount instead of hourly and bonus
     * rates.
     */
    private static final int RATE_TYPE_FLAT = 1;
    /**
     * Expense amount type that is shown as a percentage rather than as a formatted money amount.
     */
    private static final int AMOUNT_TYPE_PERCENT = 1;
    /* Client, project views. */
    public TextView clientValue;
    public TextView projectValue;
    public TextInputLayout clientLayout;
    public TextInputLayout projectLayout;
    /* Rate related views. */
    public LinearLayout flatRateLayout;
    public LinearLayout rateLayout;
    public EditText hourRateValue;
    public EditText flatRateValue;
    public EditText bonusRateValue;
    public TextView hourValue;
    /* Layouts. */
    public LinearLayout expenseContainer;
    public LinearLayout mileageContainer;
    public LinearLayout breakLayout;
    public LinearLayout hourLayout;
    public LinearLayout statusLayout;
    public LinearLayout time2Layout;
    public LinearLayout startDateLayout;
    public LinearLayout tagContainer;
    /* Simple input fields. */
    public EditText notesValue;
    public EditText breaksValue;
    public EditText startTimeValue;
    public EditText endTimeValue;
    public EditText startDateValue;
    public TextView statusValue;
    public LinearLayout tagClickLayout;
    /* Buttons */
    public Button addExpenseButton;
    public Button addMileageButton;
    /* Bean classes. */
    public Time time;
    /**
     * Working lists that onActivityResult edits by position. They are written to storage together
     * with time only when a menu action runs.
     */
    public List<TimeExpense> expenses;
    public List<TimeMileage> mileages;
    /**
     * Replaced by an empty Client or Project in onActivityCreated when nothing was loaded, so the
     * views can read their names.
     */
    public Client client;
    public Project project;
    /* Repositories. */
    public TimeManager timeRepository;
    public ProjectRepo projectRepository;
    public ClientTask clientRepository;
    public TagLoader tagRepository;
    public PreferenceRepository preferenceRepository;
    /* Flags and helper views. */
    public View rootView;
    public String[] statusNames;
    public String[] statusValues;
    /**
     * Date a new entry starts on. It defaults to today and is reused when a project is chosen.
     */
    public String chooseDate;
    /**
     * Start and end times as picked, before updateTimeDisplay rounds them. They are used to
     * restore time after a project change and for the "rounded from" text.
     */
    public String originalStartTime;
    public String originalEndTime;
    /**
     * One of the ACTION_ values from the arguments, or 0 when no arguments were given.
     */
    public int actionType;
    /* Map contain id and tag object for quick access tag by id. */
    public Map<String, Tag> tagMap;
    /**
     * Set by setFocusField once the user picks a date, start time, end time or working hours.
     * After that, choosing a project no longer overwrites the times with the project's defaults.
     */
    public boolean timeChanged;
    public LayoutInflater inflater;
    /* Tooltips. */
    public Tooltip projectTooltip;
    public Tooltip clientTooltip;
    public WorkTimeAddActivity activity;
    /**
     * Last time field the user edited, and the one before it. The working-hours picker uses them
     * to decide whether to move the start time or the end time.
     */
    public TimeField focusField;
    public TimeField previousFocusField;
    /**
     * Hour format setting passed to DateUtil.formatDuration.
     */
    public int timeFormat;

    /**
     * Marks the times as user-changed, and shifts the focus history only when the field differs.
     * For example, ENDTIME then WORKHOUR then WORKHOUR leaves focusField as WORKHOUR and
     * previousFocusField as ENDTIME, so repeated working-hour picks keep moving the start time.
     */
    public static void setFocusField(WorkTimeAddFragment fragment, TimeField focusField) {
        fragment.timeChanged = true;
        if (fragment.focusField != focusField) {
            fragment.previousFocusField = fragment.focusField;
            fragment.focusField = focusField;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, actionType stays 0 and time stays null, so the default entry further
        // down is built.
        Bundle arguments = getArguments();
        if (arguments != null) {
            actionType = arguments.getInt(ACTION_TYPE, 0);
            time = arguments.getParcelable("time");
            chooseDate = arguments.getString("chooseDate");
        }
        // Fallback for chooseDate so that the default dates below always have a value.
        if (chooseDate == null) {
            chooseDate = DateUtil.today();
        }

        inflater = LayoutInflater.from(activity);
        timeRepository = new TimeManager(activity);
        projectRepository = new ProjectRepo(activity);
        clientRepository = new ClientTask(activity);
        tagRepository = new TagLoader(activity);
        preferenceRepository = new PreferenceRepository(activity);
        timeFormat = settings.getHourFormat();

        // Focus starts on the start time, so a first working-hours pick moves the end time.
        focusField = TimeField.STARTTIME;
        previousFocusField = focusField;

        // Update and copy hand a LoadTimeDetailsTask for the passed entry to
        // timeRepository.dataManager, then read the lists, project and client from that entry.
        if (ACTION_UPDATE == actionType || ACTION_COPY == actionType) {
            if (time != null) {
                timeRepository.dataManager.execute(new LoadTimeDetailsTask(timeRepository, time));
                expenses = time.getExpenseList();
                mileages = time.getMileageList();
                project = time.getProject();
                client = time.getClient();
            }
        } else if (useDefaultDate) {
            if (ACTION_ADD == actionType) {
                time = dbHelper.getDefaultTime();
                time.setStatus(STATUS_NOT_FINISHED);

                if (chooseDate == null) {
                    chooseDate = DateUtil.today();
                }
                time.setDate1(chooseDate);
                // The times are compared as strings, which relies on zero-padded 24-hour values
                // such as 09:00. A default of 22:00 to 06:00 compares greater, so the end date
                // becomes the next day.
                if (time.getTime1().compareTo(time.getTime2()) > 0) {
                    time.setDate2(DateUtil.addDays(time.getDate1(), 1));
                } else {
                    time.setDate2(time.getDate1());
                }
                // A stored project uid that no longer loads is cleared. A project that is found
                // supplies the name and the method id used for rounding.
                if (!TextUtils.isEmpty(time.getProjectUid())) {
                    project = projectRepository.findProject(time.getProjectUid());
                    if (project != null) {
                        time.setProjectName(project.getName());
                        time.setMethodId(project.getMethodId());
                    } else {
                        time.setProjectUid("");
                    }
                }

                // Same handling for the client: a uid that no longer loads is cleared, and a found
                // client supplies the name.
                if (!TextUtils.isEmpty(time.getClientUid())) {
                    client = clientRepository.loadClient(time.getClientUid());
                    if (client != null) {
                        time.setClientName(client.getName());
                    } else {
                        time.setClientUid("");
                    }
                }
            }
        }

        // this is needed when phone being rotated.
        if (savedInstanceState != null) {
            // Saved state replaces time, project and both lists set above. The client keeps
            // whatever the branches above set, or becomes an empty Client below.
            time = savedInstanceState.getParcelable("time");
            project = savedInstanceState.getParcelable("project");
            expenses = savedInstanceState.getParcelableArrayList("timeExpense");
            mileages = savedInstanceState.getParcelableArrayList("timeMileage");
        }

        // create a default time entry when none was given.
        if (time == null) {
            time = new Time();
            time.setDate1(chooseDate);
            time.setDate2(chooseDate);
            time.setTime1("09:00");
            time.setTime2("17:00");
        }
        // Snapshot taken before any rounding, so updateTimeDisplay can compare against it.
        originalStartTime = time.getTime1();
        originalEndTime = time.getTime2();

        if (expenses == null) {
            expenses = new ArrayList<>();
        }
        if (mileages == null) {
            mileages = new ArrayList<>();
        }
        if (project == null) {
            project = new Project();
        }
        if (client == null) {
            client = new Client();
        }
        // A non-empty uid selects the update title. A copy of a stored entry also gets this title,
        // because menuCopy clears the uid only when saving.
        if (!TextUtils.isEmpty(time.getUid())) {
            activity.setTitle(R.string.titleTranxUpdate);
        } else {
            activity.setTitle(R.string.titleTranxAdd);
        }

        // Must load before refreshTags below, which looks each tag id up in this map.
        tagMap = tagRepository.loadTagMap();

        statusNames = resources.getStringArray(R.array.timesheetStatus);
        statusValues = resources.getStringArray(R.array.timesheetStatusValue);

        // initial all the views.
        clientValue.setText(client.getName());
        projectValue.setText(project.getName());
        hourRateValue.setText(AppUtils.formatPlainNumber(time.getAmountPerhour()));
        flatRateValue.setText(AppUtils.formatPlainNumber(time.getAmount()));
        bonusRateValue.setText(AppUtils.formatPlainNumber(time.getBonusRate()));
        startDateValue.setText(DateUtil.formatDate(time.getDate1(), dateFormat));
        startTimeValue.setText(DateUtil.formatTime(time.getTime1(), timePattern));
        endTimeValue.setText(DateUtil.formatTime(time.getTime2(), timePattern));
        notesValue.setText(time.getNotes());
        refreshTags(time.getTagUids());

        // Punched-on entries hide the rows for the end and totals and leave the breaks and status
        // text unset.
        if (time.getStatus() == STATUS_PUNCH_ON) {
            breakLayout.setVisibility(View.GONE);
            hourLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            time2Layout.setVisibility(View.GONE);
            startDateLayout.setVisibility(View.GONE);
        } else {
            breaksValue.setText(AppUtils.intToStringOrEmpty(time.getBreaks()));
            statusValue.setText(DateUtil.getStatusName(statusNames, statusValues, time.getStatus()));
        }

        // Flat-rate projects show only the flat amount field; any other rate type shows the hourly
        // and bonus rate fields.
        if (project != null) {
            if (project.getRateType() == RATE_TYPE_FLAT) {
                flatRateLayout.setVisibility(View.VISIBLE);
                rateLayout.setVisibility(View.GONE);
            } else {
                flatRateLayout.setVisibility(View.GONE);
                rateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            flatRateLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.VISIBLE);
        }

        // Add and copy apply rounding to the displayed times immediately; updates show the stored
        // times unchanged.
        if (ACTION_ADD == actionType || ACTION_COPY == actionType) {
            updateTimeDisplay();
        }
        refreshExpenses();
        refreshMileages();

        // Each rate field is limited to a length of 13 characters and to the configured number of
        // decimal places.
        flatRateValue.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalDigitsFilter(settings.getDecimalPlace())});
        hourRateValue.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalDigitsFilter(settings.getDecimalPlace())});
        bonusRateValue.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalDigitsFilter(settings.getDecimalPlace())});

        showTooltips();
    }

    /**
     * Applies what a picker or editor screen returned to the shared state. A cancelled screen
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // cancel pressed
            return;
        }
        // The expense and mileage screens return an action plus the list position they were opened
        // with. Positions come from the row indexes in refreshExpenses and refreshMileages. New
        // items are opened with position 0 but are appended.
        Bundle b = data.getExtras();
        if (requestCode == REQUEST_EXPENSE) {
            TimeExpense expense = b.getParcelable("timeExpense");
            int action = b.getInt("action");
            int position = b.getInt("position");
            if (action == ACTION_DELETE) {
                expenses.remove(position);
            } else if (action == ACTION_ADD) {
                expenses.add(expense);
            } else if (action == ACTION_UPDATE) {
                expenses.set(position, expense);
            }
            // Keeps the entry's flag in step with the list; for example, deleting the only expense
            // sets it to false.
            time.setHasExpense(expenses.size() > 0);
            refreshExpenses();
        } else if (requestCode == REQUEST_MILEAGE) {
            TimeMileage mileage = b.getParcelable("timeMileage");
            int action = b.getInt("action");
            int position = b.getInt("position");
            if (action == ACTION_DELETE) {
                mileages.remove(position);
            } else if (action == ACTION_ADD) {
                mileages.add(mileage);
            } else if (action == ACTION_UPDATE) {
                mileages.set(position, mileage);
            }
            time.setHasMileage(mileages.size() > 0);
            refreshMileages();
        } else if (requestCode == REQUEST_PROJECT) {
            // Choosing a project copies its name and method id into time. When the project names a
            // client, that client is loaded; a client uid that no longer loads blanks the client
            // field but leaves time's client fields as they were.
            project = b.getParcelable("project");
            projectValue.setText(project.getName());
            projectLayout.setError(null);
            time.setProjectUid(project.getUid());
            time.setProjectName(project.getName());
            time.setMethodId(project.getMethodId());

            if (!TextUtils.isEmpty(project.getClientUid())) {
                client = clientRepository.loadClient(project.getClientUid());
                if (client != null) {
                    time.setClientName(client.getName());
                    time.setClientUid(client.getUid());
                    clientValue.setText(time.getClientName());
                } else {
                    clientValue.setText("");
                }
                clientLayout.setError(null);
            }

            showTooltips();

            // For a new entry whose times the user has not touched, the project's default start,
            // end and breaks replace the current values and become the new unrounded originals.
            // Otherwise the unrounded originals are put back, so updateTimeDisplay rounds them
            // with the new project's method.
            if (ACTION_ADD == actionType && !timeChanged) {
                time.setTime1(project.getStartTime());
                startTimeValue.setText(DateUtil.formatTime(time.getTime1(), timePattern));
                time.setTime2(project.getEndTime());
                endTimeValue.setText(DateUtil.formatTime(time.getTime2(), timePattern));
                time.setDate1(chooseDate);
                startDateValue.setText(DateUtil.formatDate(time.getDate1(), dateFormat));
                // Must follow setting date1 and both times, because it compares the two times.
                adjustEndDate();

                time.setBreaks(project.getBreaks());
                breaksValue.setText(AppUtils.intToStringOrEmpty(time.getBreaks()));

                originalStartTime = time.getTime1();
                originalEndTime = time.getTime2();
            } else {
                time.setTime1(originalStartTime);
                time.setTime2(originalEndTime);
            }

            // Punched-on entries show no end time, so their time display and hours are left as
            // they are.
            if (time.getStatus() != STATUS_PUNCH_ON) {
                updateTimeDisplay();
                updateWorkingHours();
            }

            // Rate fields are reset from the project. Flat projects zero the hourly and bonus
            // rates; other projects zero the flat amount and take the price as the hourly rate.
            if (project.getRateType() == RATE_TYPE_FLAT) {

                flatRateLayout.setVisibility(View.VISIBLE);
                rateLayout.setVisibility(View.GONE);

                flatRateValue.setText(AppUtils.formatPlainNumber(project.getPrice()));
                hourRateValue.setText("0");

                bonusRateValue.setText("0");
            } else {
                flatRateValue.setText("0");
                hourRateValue.setText(AppUtils.formatPlainNumber(project.getPrice()));

                bonusRateValue.setText(AppUtils.formatPlainNumber(project.getBonusRate()));

                flatRateLayout.setVisibility(View.GONE);
                rateLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_CLIENT) {
            client = b.getParcelable("client");
            clientValue.setText(client.getName());
            clientLayout.setError(null);
            time.setClientName(client.getName());
            time.setClientUid(client.getUid());
            showTooltips();
        } else if (requestCode == REQUEST_TAG) {
            // Tags may have been added or edited, so the map is reloaded. The shown tags are not
            // redrawn until refreshTags runs again.
            tagMap = tagRepository.loadTagMap();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type throws ClassCastException here. The repositories created in
        // onActivityCreated all take this activity.
        this.activity = (WorkTimeAddActivity) activity;
    }

    /**
     * Refresh expenses.
     */
    public final void refreshExpenses() {
        // Rebuilds every row from the list. Each row captures its index so the expense screen can
        // return it as the position for set or remove; rebuilding after every change keeps those
        // indexes matching the list.
        expenseContainer.removeAllViews();
        for (int i = 0; i < expenses.size(); i++) {
            final TimeExpense expense = expenses.get(i);
            final int position = i;
            View view = inflater.inflate(R.layout.adapter_expense_add, null);
            TextView tvCategory = view.findViewById(R.id.tvCategory);
            TextView tvAmount = view.findViewById(R.id.tvAmount);
            tvCategory.setText(expense.getCategoryName());
            // Percent expenses show the percent with two decimals and a % sign; others show the
            // money amount through formatter.
            if (expense.getAmountType() == AMOUNT_TYPE_PERCENT) {
                tvAmount.setText(AppUtils.formatTwoDecimals(expense.getPercent()) + "%");
            } else {
                tvAmount.setText(formatter.format(expense.getAmount()));
            }
            expenseContainer.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startExpenseAdd(activity, time, expense, position, ACTION_UPDATE);
                }

            });
        }
    }

    /**
     * Refresh mileage.
     */
    public final void refreshMileages() {
        // Same rebuild as refreshExpenses. The mileage is shown with two decimals followed by the
        // unit from dbHelper.
        mileageContainer.removeAllViews();
        for (int i = 0; i < mileages.size(); i++) {
            final TimeMileage mileage = mileages.get(i);
            final int position = i;
            View view = inflater.inflate(R.layout.adatper_mileage_add_item, null);
            TextView tvNotes = view.findViewById(R.id.tvNote);
            TextView tvMileage = view.findViewById(R.id.tvMileage);
            TextView tvAmount = view.findViewById(R.id.tvAmount);
            tvNotes.setText(mileage.getNotes());
            tvMileage
                    .setText(AppUtils.formatTwoDecimals(mileage.getMileage()) + " " + dbHelper.getMileageUnit());
            tvAmount.setText(formatter.format(mileage.getAmount()));
            mileageContainer.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startMileageAdd(activity, time, mileage, position, ACTION_UPDATE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Finish this fragment with activity result.
     */
    public final void finishWithResult() {
        // Returns date1 as chooseDate so the caller can show the day of the saved entry.
        Intent intent = new Intent();
        intent.putExtra("chooseDate", time.getDate1());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Update the TimeIn/TimeOut entry for round description.
     */
    public final void updateTimeDisplay() {

        // Empty suffixes mean no rounding note. When the method id is 20 or more, time1 and time2
        // are replaced in place by their rounded values, so callers reset them to the originals
        // first whenever the method can change.
        String roundStart = "";
        String roundEnd = "";
        // check if we need to show the rounded time.
        if (time.getMethodId() >= 20) {
            // round the start time and end time for display.
            time.setTime1(AppUtils.roundTimeString(time.getTime1(), time.getMethodId()));
            time.setTime2(AppUtils.roundTimeString(time.getTime2(), time.getMethodId()));
            // get the rounded start and end time.
            if (!time.getTime1().equals(originalStartTime)) {
                roundStart = InputValidator.newBuilder(" ").append(String.format(
                        getString(R.string.roundFrom), DateUtil.formatTime(originalStartTime, timePattern))).toString();
            }

            if (!time.getTime2().equals(originalEndTime)) {
                roundEnd = InputValidator.newBuilder(" ").append(String.format(
                        getString(R.string.roundFrom), DateUtil.formatTime(originalEndTime, timePattern))).toString();
            }
        }

        // The note becomes part of the EditText text, which is why these fields are never read
        // back; the times live only in time.
        startTimeValue.setText(DateUtil.formatTime(time.getTime1(), timePattern) + roundStart);
        endTimeValue.setText(DateUtil.formatTime(time.getTime2(), timePattern) + roundEnd);
    }

    /**
     * show tooltips.
     */
    public final void showTooltips() {
        // Runs only for new entries and until the tooltip preference is off, which menuSaveDone
        // sets after a save. Any open tooltip is dismissed first, then at most one is built: the
        // project tooltip first, and the client tooltip only once a project name is shown.
        if (ACTION_ADD == actionType && dbHelper.preferences.getBoolean("prefToolTipTimeShow", true)) {
            if (projectTooltip != null && projectTooltip.isShowing()) {
                projectTooltip.popupWindow.dismiss();
            }
            if (clientTooltip != null && clientTooltip.isShowing()) {
                clientTooltip.popupWindow.dismiss();
            }

            if (TextUtils.isEmpty(projectValue.getText().toString())) {
                Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(projectValue, R.style.Tooltip);
                builder.setText(R.string.toolTipChooseProject);
                projectTooltip = builder.build();
            } else if (TextUtils.isEmpty(clientValue.getText().toString())) {
                Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(clientValue, R.style.Tooltip);
                builder.setText(R.string.toolTipChooseClient);
                clientTooltip = builder.build();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing and copied entries get update and delete instead of save. Copy is hidden for
        // punched-on entries and when this screen is already a copy.
        inflater.inflate(R.menu.work_time_add, menu);

        if (ACTION_UPDATE == actionType || ACTION_COPY == actionType) {
            menu.findItem(R.id.menuSaveDone).setVisible(false);
            if (time.getStatus() == STATUS_PUNCH_ON || actionType == ACTION_COPY) {
                menu.findItem(R.id.menuCopy).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menuUpdate).setVisible(false);
            menu.findItem(R.id.menuDelete).setVisible(false);
            menu.findItem(R.id.menuCopy).setVisible(false);
        }
    }

    /**
     * update the total working hours and minutes.
     */
    public final void updateWorkingHours() {
        // Work time is the span between the two date-times minus the breaks, floored at 0. For
        // example, 09:00 to 17:30 with 30 break minutes gives 480. Here the stored minutes stay
        // unrounded; a positive method id changes only the displayed value and adds a note with
        // the unrounded duration.
        int breaks = time.getBreaks();
        int minutes = DateUtil.minutesBetween(time.getDate1(), time.getTime1(), time.getDate2(), time.getTime2());
        int workMinutes = minutes - breaks;
        if (workMinutes < 0) {
            workMinutes = 0;
        }
        time.setWorking(workMinutes);
        String strHour = DateUtil.formatDuration(workMinutes, timeFormat);
        if (time.getMethodId() > 0) {
            int roundWorkMinutes = AppUtils.roundMinutesUp(workMinutes, time.getMethodId());
            // check we have minute that can be round.
            if (workMinutes != roundWorkMinutes) {
                strHour = DateUtil.formatDuration(roundWorkMinutes, timeFormat) + " "
                        + String.format(getString(R.string.roundFrom), strHour);
            }
        }
        hourValue.setText(strHour);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires listeners. The contents are filled in onActivityCreated,
        // which runs afterwards.
        rootView = inflater.inflate(R.layout.fragment_work_time_add, container, false);
        // get views
        clientValue = rootView.findViewById(R.id.clientValue);
        clientLayout = rootView.findViewById(R.id.layoutClient);
        clientValue.setOnClickListener(this);

        projectValue = rootView.findViewById(R.id.projectValue);
        projectLayout = rootView.findViewById(R.id.projectLayout);
        projectValue.setOnClickListener(this);

        rateLayout = rootView.findViewById(R.id.layoutRate);
        flatRateLayout = rootView.findViewById(R.id.btnFlatRate);
        hourRateValue = rootView.findViewById(R.id.hourRateValue);
        flatRateValue = rootView.findViewById(R.id.flatRateValue);
        bonusRateValue = rootView.findViewById(R.id.bonusRateValue);
        notesValue = rootView.findViewById(R.id.notesValue);
        breaksValue = rootView.findViewById(R.id.breaksValue);
        hourValue = rootView.findViewById(R.id.hourValue);
        hourRateValue.setOnClickListener(this);
        flatRateValue.setOnClickListener(this);
        bonusRateValue.setOnClickListener(this);
        notesValue.setOnClickListener(this);
        breaksValue.setOnClickListener(this);

        hourValue.setOnClickListener(this);

        statusValue = rootView.findViewById(R.id.tvStatus);
        statusValue.setOnClickListener(this);

        startDateValue = rootView.findViewById(R.id.etStartDate);
        startDateValue.setOnClickListener(this);
        startTimeValue = rootView.findViewById(R.id.etStartTime);
        startTimeValue.setOnClickListener(this);
        endTimeValue = rootView.findViewById(R.id.etEndTime);
        endTimeValue.setOnClickListener(this);

        addExpenseButton = rootView.findViewById(R.id.btnAddExpense);
        addExpenseButton.setOnClickListener(this);
        addMileageButton = rootView.findViewById(R.id.btnAddMileage);
        addMileageButton.setOnClickListener(this);
        expenseContainer = rootView.findViewById(R.id.layoutExpense);
        mileageContainer = rootView.findViewById(R.id.layoutMileage);
        breakLayout = rootView.findViewById(R.id.layoutBreak);
        hourLayout = rootView.findViewById(R.id.layoutHour);
        statusLayout = rootView.findViewById(R.id.layoutStatus);
        time2Layout = rootView.findViewById(R.id.layoutTime2);
        startDateLayout = rootView.findViewById(R.id.layoutStartDate);
        tagContainer = rootView.findViewById(R.id.layoutTag);
        tagClickLayout = rootView.findViewById(R.id.layoutTagClick);
        tagClickLayout.setOnClickListener(this);

        // Every edit of the breaks field writes the value parsed by parseIntOrZero into time and
        // recomputes the hours at once. The watcher also fires when onActivityCreated sets the
        // breaks text, by which time time is already set.
        breaksValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                time.setBreaks(AppUtils.parseIntOrZero(breaksValue.getText().toString()));
                updateWorkingHours();
            }
        });
        return rootView;
    }

    /**
     * Save settings from the given time entry unless it is a running punch.
     *
     * @param time timesheet entity
     */
    public final void saveTime(Time time) {
        // Stores the entry as the default for the next new entry, only when default data is on and
        // the entry is not punched on.
        if (useDefaultDate && time.getStatus() != STATUS_PUNCH_ON) {
            dbHelper.saveDefaultTime(time);
            preferenceRepository.saveTimeSettings(time);
        }
    }

    public final void collectInput() {
        // Reads the notes and rate fields back into time, then recomputes the working minutes from
        // the date-times and breaks. Unlike updateWorkingHours, it stores the rounded value.
        time.setNotes(notesValue.getText().toString());
        time.setBonusRate(AppUtils.parseDoubleOrZero(bonusRateValue.getText().toString()));
        time.setAmountPerhour(AppUtils.parseDoubleOrZero(hourRateValue.getText().toString()));

        int all = DateUtil.minutesBetween(time.getDate1(), time.getTime1(), time.getDate2(), time.getTime2());
        // Not floored at 0 here. validateInput runs first in every menu path and rejects an end
        // before the start and breaks longer than the span.
        int workMinute = all - time.getBreaks();

        int roundWorkMinutes = AppUtils.roundMinutesUp(workMinute, time.getMethodId());
        time.setWorking(roundWorkMinutes);

        // Flat projects keep only the flat amount; the hourly rate, bonus rate and overtime are
        // cleared.
        if (project.getRateType() == RATE_TYPE_FLAT) {
            time.setAmountPerhour(0);
            time.setOverTime(0);
            time.setBonusRate(0);
            time.setAmount(AppUtils.parseDoubleOrZero(flatRateValue.getText().toString()));
        } else {
            // The hours are rounded with MoneyMath before multiplying, and the sum is rounded
            // again. For example, 480 minutes is 8.0 hours; at an hourly rate of 20 and a bonus of
            // 5 that gives 160 + 40 = 200.
            double normalAmount = MoneyMath
                    .round(time.getWorking() / 60.0) * time.getAmountPerhour();
            double bonusAmount = MoneyMath
                    .round(time.getWorking() / 60.0) * time.getBonusRate();
            time.setOverTime(0);
            time.setAmount(MoneyMath
                    .round(normalAmount + bonusAmount));
        }
    }

    /**
     * The end date is the start date, or the next day when the start time sorts after the end
     * time. For example, 23:00 to 01:00 ends the next day, while equal times stay on the same day
     * and give a zero-length span.
     */
    public final void adjustEndDate() {
        // if start time is later than end time, set end date to next day
        if (time.getTime1().compareTo(time.getTime2()) > 0) {
            time.setDate2(DateUtil.addDays(time.getDate1(), 1));
        } else {
            time.setDate2(time.getDate1());
        }
    }

    /**
     * Splits the comma-separated uid string and shows one chip per id found in tagMap, skipping
     * unknown ids. With no tags, a single tag_add_item with no name is added.
     */
    public final void refreshTags(String strTags) {
        tagContainer.removeAllViews();
        if (!TextUtils.isEmpty(strTags)) {
            String[] tagIds = strTags.split(",");
            for (String tagId : tagIds) {
                Tag t = tagMap.get(tagId);
                if (t != null) {
                    View view = inflater.inflate(R.layout.tag_add_item, null);
                    TextView tvName = view.findViewById(R.id.tvName);
                    tvName.setText(t.getName());
                    tvName.setBackgroundColor(t.getColor());
                    tagContainer.addView(view);
                }
            }
        } else {
            View view = inflater.inflate(R.layout.tag_add_item, null);
            tagContainer.addView(view);
        }
    }

    /**
     * validate time input.
     *
     * @return false if an input error was shown, otherwise true
     */
    public final boolean validateInput() {
        // Checks run in order and stop at the first failure, which either gets focus and an error
        // or shows an alert. Any exception is logged and the method then returns true.
        try {
            if (TextUtils.isEmpty(projectValue.getText().toString())) {
                projectLayout.setError(resources.getString(R.string.errorInputProject));
                projectValue.requestFocus();
                return false;
            }
            if (project == null) {
                projectValue.setError(resources.getString(R.string.errorInputNoProject));
                projectValue.requestFocus();
                return false;
            }
            // A client is required even when the chosen project names none.
            if (TextUtils.isEmpty(clientValue.getText().toString())) {
                clientLayout.setError(resources.getString(R.string.errorEmpty));
                clientValue.requestFocus();
                return false;
            }

            // Punched-on entries skip the end-before-start check.
            if (time.getStatus() != STATUS_PUNCH_ON
                    && DateUtil.isEndBefore(time.getDate2(), time.getTime2(), time.getDate1(), time.getTime1())) {
                new AlertDialog.Builder(activity).setMessage(R.string.errorInputTime).setPositiveButton(
                        DialogIds.btnOk, null).create().show();
                return false;
            }
            // Breaks longer than the whole span are rejected; for example, 09:00 to 10:00 allows
            // at most 60 break minutes.
            if (!TextUtils.isEmpty(breaksValue.getText())) {
                int breakTime = AppUtils.parseIntOrZero(breaksValue.getText().toString());
                double totalHour = DateUtil.hoursBetween(time.getDate1(), time.getTime1(), time.getDate2(), time.getTime2());
                double totalMinute = totalHour * 60;
                if (breakTime > totalMinute) {
                    new AlertDialog.Builder(activity).setMessage(R.string.errorInputBreaks).setPositiveButton(
                            DialogIds.btnOk, null).create().show();
                    return false;
                }
            }
        } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuUpdate:
                if (validateInput()) {
                    // Validation must come before collectInput. The update writes time together
                    // with its lists and project, then saveTime may store it as the default.
                    collectInput();
                    timeRepository.updateTime(time, expenses, mileages, project);
                    saveTime(time);
                    // For a punched-on entry, the running timer is moved to the edited start: the
                    // punch start preferences are rewritten and the notification is shown again.
                    if (time.getStatus() == STATUS_PUNCH_ON) {
                        long punchStart = prefs.getLong("punchStartTime", 0);
                        long totalBreakTime = prefs.getLong("punchDuringTime", 0);
                        long punchOut = prefs.getLong("punchBreakTime", 0);
                        int punchStage = prefs.getInt("punchState", 0);

                        long startTime = DateUtil.parseDateTime(time.getDate1()
                                + " " + time.getTime1()).getTimeInMillis();


                        // In punch state 2, the gap between the old punch start and the new start
                        // is added to the stored during-time. For example, moving the start 15
                        // minutes earlier adds 900000 ms.
                        if (punchStage == 2) {
                            totalBreakTime += (punchStart - startTime);
                        }

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("punchStartTime", startTime);
                        editor.putLong("punchFirstStartTime", startTime);
                        editor.putLong("punchDuringTime", totalBreakTime);
                        // commit writes synchronously, so the values are stored before the
                        // notification is built.
                        editor.commit();

                        // Wall time since the new start plus the during-time. It is subtracted
                        // from elapsedRealtime to give the notification its time base.
                        long workTime = Calendar.getInstance().getTimeInMillis() - startTime
                                + totalBreakTime;

                        AppUtils.showTimerNotification(activity, startTime,
                                SystemClock.elapsedRealtime() - workTime,
                                SystemClock.elapsedRealtime() - punchOut,
                                punchOut > 0);
                    }
                    finishWithResult();
                }
                return false;
            case R.id.menuCopy:
                if (validateInput()) {
                    collectInput();
                    // Clearing the uids of the entry and of every expense and mileage means the
                    // inserted copy carries none of the source's uids. The copy also starts as not
                    // finished.
                    time.setUid("");
                    time.setStatus(STATUS_NOT_FINISHED);
                    for (TimeExpense expense : expenses) {
                        expense.setUid("");
                    }
                    for (TimeMileage mileage : mileages) {
                        mileage.setUid("");
                    }
                    timeRepository.insertTime(time, expenses, mileages, project);
                    finishWithResult();
                }
                return false;
            case R.id.menuSaveDone:
                if (validateInput()) {
                    collectInput();
                    timeRepository.insertTime(time, expenses, mileages, project);
                    // After a successful save the time tooltips are switched off, both in
                    // dbHelper's preferences and through preferenceRepository.
                    InputValidator.saveBoolean(dbHelper.preferences,
                            "prefToolTipTimeShow", false);
                    preferenceRepository.savePreference("prefToolTipTimeShow");

                    saveTime(time);
                    finishWithResult();
                }
                return false;
            case R.id.menuDelete:
                // Delete only asks for confirmation here; the listener built from this fragment
                // acts on the answer.
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.dialog.setTitle(R.string.warmDelete);
                dialog.resultListener = new TimeSaveListener2(this);
                InputValidator.attachDialog(dialog, dialog.dialog);
                dialog.dialog.show();
                return false;

            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Picking working hours keeps one end fixed and moves the other by hours plus breaks.
        // After an end-time edit the start moves back; otherwise the end moves forward. For
        // example, 2:00 picked with 30 break minutes and a 09:00 start sets the end to 11:30.
        if (v == hourValue) {
            String hourAndMinute = DateUtil.formatWorkingTime(time.getWorking(), true);
            UiUtils.showTimePicker(activity, hourAndMinute, true, new TimeSelectListener() {
                @Override
                public void onTimeSelected(String hourMinute) {
                    TimeField field = TimeField.WORKHOUR;
                    int minutes = DateUtil.minutesBetweenTimes("00:00", hourMinute);
                    minutes = time.getBreaks() + minutes;
                    if (focusField == TimeField.ENDTIME ||
                            (focusField == TimeField.WORKHOUR && previousFocusField == TimeField.ENDTIME)) {
                        time.setTime1(DateUtil.addMinutes(time.getTime2(), -minutes));
                        startTimeValue.setText(DateUtil.formatTime(time.getTime1(), timePattern));
                        originalStartTime = time.getTime1();
                    } else {
                        time.setTime2(DateUtil.addMinutes(time.getTime1(), minutes));
                        endTimeValue.setText(DateUtil.formatTime(time.getTime2(), timePattern));
                        originalEndTime = time.getTime2();
                    }
                    adjustEndDate();
                    updateWorkingHours();
                    // Recorded as WORKHOUR, so a second pick still sees the earlier field in
                    // previousFocusField.
                    setFocusField(WorkTimeAddFragment.this, field);
                }
            });
        } else if (v == tagClickLayout) {
            // The dialog gets every loaded tag and the current comma-separated selection, and
            // returns the new selection as a string.
            List<Tag> allTagList = new ArrayList<>(tagMap.values());
            BaseDialog dialog = new TagSelectDialog(activity, allTagList, time.getTagUids(), true);
            dialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    time.setTagUids((String) result);
                    refreshTags(time.getTagUids());
                }
            };
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (v == statusValue) {
            // The index chosen in the dialog maps to statusValues at the same position, so the two
            // arrays must stay aligned.
            int index = DateUtil.indexOfValue(statusValues, time.getStatus());
            // show status list dialog
            final List<String> statusList = Arrays.asList(statusNames);
            final StatusDialog statusDialog = new StatusDialog(activity, statusList, index);
            statusDialog.dialog.setTitle(R.string.dlgTitleStatusSelect);
            statusDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    time.setStatus(AppUtils.stringToInt(statusValues[(Integer) result]));
                    statusValue.setText(DateUtil.getStatusName(statusNames, statusValues, time.getStatus()));
                    statusDialog.dialog.dismiss();
                }
            };
            // show dialog
            statusDialog.dialog.setOnShowListener(new DialogShowListener(statusDialog));
            statusDialog.dialog.show();
        } else if (v == projectValue) {
            // The opened picker screens return through onActivityResult.
            Navigator.startProjectPicker(activity, 4);
        } else if (v == clientValue) {
            Navigator.startClientPicker(activity, 4);
        } else if (v == startDateValue) {
            // Changing the start date carries the end date along, so an overnight span stays
            // overnight.
            UiUtils.showDatePicker(activity, time.getDate1(), new UiUtils.DateSetListener() {
                @Override
                public void onDateSelected(String selectDate) {

                    time.setDate1(selectDate);

                    startDateValue.setText(DateUtil.formatDate(time.getDate1(), dateFormat));
                    adjustEndDate();
                    updateWorkingHours();
                    setFocusField(WorkTimeAddFragment.this, TimeField.STARTTIME);

                }
            });
        } else if (v == startTimeValue) {
            // The picker opens at the unrounded start time.
            AppUtils.showTimePicker(activity, originalStartTime, new TimeSelectListener() {
                @Override
                public void onTimeSelected(String hourMinute) {
                    // For punched-on entries, a start in the future is refused. Otherwise the
                    // start and end are both set to it, which keeps the span at zero.
                    if (time.getStatus() == STATUS_PUNCH_ON) {
                        Calendar t = DateUtil.parseDateTime(time.getDate1()
                                + " " + hourMinute);
                        Calendar now = Calendar.getInstance();

                        if (t.getTimeInMillis() > now.getTimeInMillis()) {
                            AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(DialogIds.btnOk,
                                    null).create();
                            dialog.setTitle(R.string.startTimeError);
                            dialog.show();
                        } else {
                            time.setTime1(hourMinute);
                            time.setTime2(time.getTime1());
                            startTimeValue.setText(DateUtil.formatTime(time.getTime1(), timePattern));
                            originalStartTime = time.getTime1();
                        }

                    } else {
                        // Order matters: the pick becomes the unrounded original before
                        // updateTimeDisplay rounds it, and then the end date and hours follow.
                        time.setTime1(hourMinute);
                        originalStartTime = time.getTime1();
                        updateTimeDisplay();

                        adjustEndDate();
                        updateWorkingHours();
                        setFocusField(WorkTimeAddFragment.this, TimeField.STARTTIME);
                    }
                }
            });
        } else if (v == endTimeValue) {
            // Same flow for the end time. It records ENDTIME so that a later working-hours pick
            // moves the start.
            AppUtils.showTimePicker(activity, originalEndTime, new TimeSelectListener() {
                @Override
                public void onTimeSelected(String hourMinute) {
                    time.setTime2(hourMinute);
                    originalEndTime = time.getTime2();
                    updateTimeDisplay();

                    adjustEndDate();
                    updateWorkingHours();
                    setFocusField(WorkTimeAddFragment.this, TimeField.ENDTIME);
                }
            });
        } else if (v == addExpenseButton) {
            // New expenses and mileages are opened with no item and position 0; the result appends
            // them.
            Navigator.startExpenseAdd(activity, time, null, 0, ACTION_ADD);
        } else if (v == addMileageButton) {
            Navigator.startMileageAdd(activity, time, null, 0, ACTION_ADD);
        }

    }

    /**
     * Time inputs tracked by setFocusField to choose which end a working-hours pick moves.
     */
    public enum TimeField {
        STARTTIME,
        ENDTIME,
        WORKHOUR
    }

}
