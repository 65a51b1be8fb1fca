/*
 * Drives a screen that creates a new project or edits an existing one, keeping every choice in the
 * single Project held by the project field. onCreateView binds the views, and onActivityCreated
 * then loads the project or builds one with defaults, fills the views from it and attaches the
 * rounding listener. Pickers, choice dialogs and the overtime dialogs write straight into project
 * and refresh the matching text. Typed fields reach project only through readInputs. Saving runs
 * readInputs, validateInput and saveOvertimePrefs in that order, then inserts or updates the
 * project and closes the host activity.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.timesheet.ProjectAddActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Project;
import com.google.android.material.textfield.TextInputLayout;

import app.colorpicker.ColorPickerDialog;
import app.common.DecimalDigitsFilter;
import app.common.TimeSelectListener;
import app.common.UiUtils;
import app.db.task.ClientTask;
import app.db.task.DataManager;
import app.db.task.PreferenceSaveAction;
import app.db.task.ProjectRepo;
import app.db.task.UpdateProjectTask;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogShowListener;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.ui.dialog.BiweeklyOtDialog;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.DailyOtDialog;
import app.ui.dialog.MonthlyOvertimeDialog;
import app.ui.dialog.WeeklyOvertimeDialog;

import app.util.DateUtil;

import java.util.ArrayList;

/**
 * the class is used to handle add/edit project operation.
 */
public class ProjectAddFragment extends SettingsFragment implements View.OnClickListener {

    /**
     * Created in onActivityCreated; used only there, to resolve the client of a project being
     * edited.
     */
    public ClientTask clientRepo;
    /**
     * Created in onActivityCreated; finds the project being edited, saves a new one, and supplies
     * the database object that runs the update task.
     */
    public ProjectRepo projectRepo;
    public View rootView;
    /**
     * Free-text inputs; their contents are copied into project only when readInputs runs, unlike
     * the tap-driven views, which write to project at once.
     */
    public EditText projectNameInput, rateInput;
    public EditText bonusRateInput, breaksInput;
    public ImageView clientImage, colorImage;
    /**
     * Display-only views whose text is set from project and which open a picker or dialog when
     * tapped.
     */
    public TextView billMethodView, startTimeView, endTimeView, clientView, otTypeView;
    public TextView dailyOtView,  weeklyOtView, biweeklyOtView, monthlyOtView;
    /**
     * The working copy every handler reads and writes and the object that gets saved; it is
     * non-null from onActivityCreated on.
     */
    public Project project;
    public RadioButton hourRateButton, flatRateButton;
    public RadioGroup salaryTypeGroup, billMethodGroup;
    /**
     * Wrappers whose visibility follows rate type and overtime type, and which carry the
     * empty-field errors set by validateInput.
     */
    public TextInputLayout projectLayout, dailyOtLayout, weeklyOtLayout, biweeklyOtLayout, monthlyOtLayout, otTypeLayout;
    public PreferenceRepository preferenceRepository;
    /**
     * Set true in onActivityCreated when the stored method id is 20 or more; onClick uses it to
     * choose which option list the bill-method dialog offers.
     */
    public boolean timeRounding;
    /**
     * Labels from R.array.otType, indexed directly by the project's overtime type, so that type
     * must stay within the array's bounds.
     */
    public String[] otTypeNames;
    public final static int DEFAULT_CODE = 0;

    /**
     * Read from the "action_type" argument; 2 means edit an existing project, and any other value
     * creates a new one.
     */
    public int actionType;
    /**
     * Loaded only in edit mode and null otherwise; a null client hides the clear-client image.
     */
    public Client client;

    /**
     * Inflates the layout and binds every view. project is still null here, so nothing is filled
     * in until onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_add, container, false);
        //set callback for bill method text view
        billMethodView = rootView.findViewById(R.id.valBillMethod);
        billMethodView.setOnClickListener(this);
        projectNameInput = rootView.findViewById(R.id.valProject);
        projectLayout = rootView.findViewById(R.id.projectLayout);
        rateInput = rootView.findViewById(R.id.valRate);

        bonusRateInput = rootView.findViewById(R.id.valBonusRate);
        breaksInput = rootView.findViewById(R.id.valBreaks);
        breaksInput.setOnClickListener(this);
        // Focusing the breaks field selects its whole text, so typing replaces the old number.
        breaksInput.setSelectAllOnFocus(true);
        startTimeView = rootView.findViewById(R.id.valStartTime);
        startTimeView.setOnClickListener(this);

        colorImage = rootView.findViewById(R.id.ivColor);
        colorImage.setOnClickListener(this);
        clientImage = rootView.findViewById(R.id.ivClient);
        clientImage.setOnClickListener(this);

        endTimeView = rootView.findViewById(R.id.valEndTime);
        endTimeView.setOnClickListener(this);
        dailyOtView = rootView.findViewById(R.id.valDailyOt);
        dailyOtView.setOnClickListener(this);
        weeklyOtView = rootView.findViewById(R.id.valWeeklyOt);
        weeklyOtView.setOnClickListener(this);
        biweeklyOtView = rootView.findViewById(R.id.valBiweeklyOt);
        biweeklyOtView.setOnClickListener(this);
        monthlyOtView = rootView.findViewById(R.id.valMonthlyOt);
        monthlyOtView.setOnClickListener(this);

        clientView = rootView.findViewById(R.id.valClient);
        clientView.setOnClickListener(this);

        otTypeView = rootView.findViewById(R.id.valOtType);
        otTypeView.setOnClickListener(this);

        dailyOtLayout = rootView.findViewById(R.id.llDailyOt);
        weeklyOtLayout = rootView.findViewById(R.id.llWeeklyOt);
        biweeklyOtLayout = rootView.findViewById(R.id.llBiweeklyOt);
        monthlyOtLayout = rootView.findViewById(R.id.llMonthlyOt);

        otTypeLayout = rootView.findViewById(R.id.llOtType);

        salaryTypeGroup = rootView.findViewById(R.id.rgSalaryType);
        hourRateButton = rootView.findViewById(R.id.rbHourRate);
        flatRateButton = rootView.findViewById(R.id.rbFlatRate);
        billMethodGroup = rootView.findViewById(R.id.rgBillMethod);
        // Switching salary type writes the rate type into project at once, not at save time. Flat
        // rate (1) hides the overtime rows and bonus rate. Hourly (0) shows the overtime-type row
        // and lets updateOtVisibility choose which single overtime row appears. The listener
        // dereferences project, so it must not fire before onActivityCreated has set it.
        salaryTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbFlatRate) {
                    project.setRateType((short) 1);
                    otTypeLayout.setVisibility(View.GONE);
                    dailyOtLayout.setVisibility(View.GONE);
                    weeklyOtLayout.setVisibility(View.GONE);
                    biweeklyOtLayout.setVisibility(View.GONE);
                    monthlyOtLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.bonusRateLayout).setVisibility(View.GONE);
                } else if (checkedId == R.id.rbHourRate) {
                    project.setRateType((short) 0);
                    otTypeLayout.setVisibility(View.VISIBLE);
                    updateOtVisibility();
                    rootView.findViewById(R.id.bonusRateLayout).setVisibility(View.VISIBLE);
                }
            }

        });
        return rootView;
    }

    /**
     * Loads or creates the project and pushes its values into the views bound in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectRepo = new ProjectRepo(activity);
        clientRepo = new ClientTask(activity);

        // Edit mode needs both action type 2 and a non-empty tranxUid; with either missing, a new
        // project is built below.
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
            //if editing a existing project
            String tranxUid = getArguments().getString("tranxUid");
            if (2 == actionType && !TextUtils.isEmpty(tranxUid)) {
                project = projectRepo.findProject(tranxUid);
                // The found project's client uid is read right away, so findProject has to locate
                // the given uid here.
                client = clientRepo.loadClient(project.getClientUid());
            }
        }
        otTypeNames = resources.getStringArray(R.array.otType);
        preferenceRepository = new PreferenceRepository(activity);
        // A new project starts with no overtime (type 0) and a day from 09:00 to 17:00.
        if (project == null) {
            project = new Project();
            project.setOtType(0);
            project.setStartTime("09:00");
            project.setEndTime("17:00");
        }

        // One filter array is shared by the rate and bonus inputs: at most 13 characters, plus the
        // decimal-digit limit taken from dbHelper.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(13);
        filterArray[1] = new DecimalDigitsFilter(dbHelper.getDecimalDigits());
        rateInput.setFilters(filterArray);
        bonusRateInput.setFilters(filterArray);
        projectNameInput.setText(project.getName());
        // Color 0 means none was chosen. The name keeps its default color and the swatch is tinted
        // with the primary text color.
        if (project.getColor() != 0) {
            projectNameInput.setTextColor(project.getColor());
            colorImage.setColorFilter(project.getColor());
        } else {
            colorImage.setColorFilter(resources.getColor(R.color.primary_text));
        }
        rateInput.setText(AppUtils.formatNonZeroNumber(project.getPrice()));
        bonusRateInput.setText(AppUtils.formatNonZeroNumber(project.getBonusRate()));
        breaksInput.setText(AppUtils.formatNonZeroNumber(project.getBreaks()));

        // Method ids of 20 or more select the time option. The radio is checked before the
        // listener is attached on the next line, so this initial check does not reach
        // RadioCheckListener.
        if (project.getMethodId() >= 20) {
            timeRounding = true;
            billMethodGroup.check(R.id.rbTime);
        }
        billMethodGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

        // Finds the label for the stored method id. It first searches the round-nearest codes,
        // whose labels share the same index. If the id is absent, it switches to the round-down
        // labels and searches the round-up codes, pairing them by index. If neither array holds
        // the id, index stays 0 and the first round-down label is shown.
        int methodId = project.getMethodId();
        int index = 0;
        String[] array = AppUtils.getRoundNearestOptions(activity);
        int[] roundNearestCodes = AppUtils.getRoundNearestCodes();
        boolean found = false;
        for (int k = 0; k < roundNearestCodes.length; k++) {
            if (roundNearestCodes[k] == methodId) {
                found = true;
                index = k;
                break;
            }
        }
        if (!found) {
            array = AppUtils.getRoundDownOptions(activity);
            int[] roundUpCodes = AppUtils.getRoundUpCodes();
            for (int k = 0; k < roundUpCodes.length; k++) {
                if (roundUpCodes[k] == methodId) {
                    index = k;
                    break;
                }
            }
        }
        billMethodView.setText(array[index]);
        // Stored times are reformatted through timePattern for display; project keeps the stored
        // strings.
        startTimeView.setText(DateUtil.formatTime(project.getStartTime(), timePattern));
        endTimeView.setText(DateUtil.formatTime(project.getEndTime(), timePattern));

        if (client != null) {
            clientView.setText(client.getName());
            clientImage.setVisibility(View.VISIBLE);
        } else {
            clientImage.setVisibility(View.GONE);
        }
        // The overtime type is used as an array index, so a value outside the otType labels would
        // throw here.
        otTypeView.setText(otTypeNames[project.getOtType()]);

        // Checking a radio here fires the salary-type listener only if the group's checked button
        // actually changes. The bonus row visibility is therefore set explicitly as well.
        if (project.getRateType() == 1) {
            flatRateButton.setChecked(true);
            rootView.findViewById(R.id.bonusRateLayout).setVisibility(View.GONE);
        } else {
            hourRateButton.setChecked(true);
            rootView.findViewById(R.id.bonusRateLayout).setVisibility(View.VISIBLE);
        }

        // Called unconditionally because the listener above may not have run, so the overtime rows
        // always end up matching the loaded project.
        updateOtVisibility();
    }

    /**
     * The first cast requires the host to be a ProjectAddActivity, otherwise a ClassCastException
     * is thrown before super.onAttach runs. The inherited field is then set again as an
     * AppCompatActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (ProjectAddActivity) activity;
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Registers for options-menu callbacks so the save and delete items are inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The delete item stays hidden unless an existing project is being edited (action type 2).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_customer, menu);
        if (2 == actionType) {
            menu.findItem(R.id.menuDelete).setVisible(true);
        }
    }

    /**
     * Returns false whichever item was handled; home closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                activity.finish();
                break;
            case R.id.menuSave:
                // readInputs must come first, because validateInput checks the name copied into
                // project, not the text field.
                readInputs();
                if (2 == actionType) {
                    if (validateInput()) {
                        // Overtime values are stored before the project itself, and only once
                        // validation passes. A failed check leaves the screen open with its error
                        // shown.
                        saveOvertimePrefs(project);
                        // An edited project is updated by running an UpdateProjectTask through the
                        // repo's database object; a new one goes through saveProject instead.
                        projectRepo.database.execute(new UpdateProjectTask(projectRepo, project));
                        activity.finish();
                    }
                } else {
                    if (validateInput()) {
                        saveOvertimePrefs(project);
                        projectRepo.saveProject(project);
                        activity.finish();
                    }
                }

                break;
            case R.id.menuDelete:
                // Deletion asks first. The message inserts the project name into a format string,
                // and the confirmed result is handled by a ProjectDeleteListener holding this
                // fragment.
                final ConfirmDialog deleteDialog = new ConfirmDialog(activity);
                deleteDialog.dialog.setTitle(R.string.warmDelete);
                String msg = resources.getString(R.string.msgUnlinkTimeDelete);
                String message = String.format(msg, project.getName());
                deleteDialog.dialog.setMessage(message);
                deleteDialog.resultListener = new ProjectDeleteListener(this);
                deleteDialog.dialog.setOnShowListener(new DialogShowListener(deleteDialog));
                deleteDialog.dialog.show();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * read all editable values from UI and save them into the project.
     */
    public final void readInputs() {
        project.setName(projectNameInput.getText().toString());
        project.setPrice(AppUtils.parseDoubleOrZero(rateInput.getText().toString()));
        project.setBonusRate(AppUtils.parseDoubleOrZero(bonusRateInput.getText().toString()));
        project.setBreaks(AppUtils.parseIntOrZero(breaksInput.getText().toString()));
        // A flat-rate project carries no overtime, so its type is forced to 0 whatever the
        // overtime-type dialog last set. With type 0, saveOvertimePrefs writes no values and
        // validateInput skips every overtime check.
        if (project.getRateType() == 1) {
            project.setOtType(0);
        }
    }

    /**
     * Copies the tier values of the project's current overtime type to two places under the same
     * keys: shared preferences and stored Preference records. Only the set for the active type is
     * written. Daily writes eight values, including the weekend and holiday rates; weekly,
     * biweekly and monthly write six each. Type 0 writes none, but the editor is still committed
     * and an empty list is still queued.
     */
    public final void saveOvertimePrefs(Project project) {
        // Runs only when useDefaultDate is set; otherwise nothing here is written.
        if (useDefaultDate) {
            // The editor is committed synchronously before the records below are built, so the
            // shared-preference copy is in place first.
            SharedPreferences.Editor editor = dbHelper.preferences.edit();
            if (project.getOtType() == 1) {
                editor.putFloat("prefDailyOtHr1", project.getDailyOtHr1());
                editor.putFloat("prefDailyOtRate1", project.getDailyOtRate1());
                editor.putFloat("prefDailyOtHr2", project.getDailyOtHr2());
                editor.putFloat("prefDailyOtRate2", project.getDailyOtRate2());
                editor.putFloat("prefDailyOtHr3", project.getDailyOtHr3());
                editor.putFloat("prefDailyOtRate3", project.getDailyOtRate3());
                editor.putFloat("prefWeekendOtRate", project.getWeekendOtRate());
                editor.putFloat("prefHolidayOtRate", project.getHolidayOtRate());
            } else if (project.getOtType() == 2) {
                editor.putFloat("prefWeeklyOtHr1", project.getWeeklyOtHr1());
                editor.putFloat("prefWeeklyOtRate1", project.getWeeklyOtRate1());
                editor.putFloat("prefWeeklyOtHr2", project.getWeeklyOtHr2());
                editor.putFloat("prefWeeklyOtRate2", project.getWeeklyOtRate2());
                editor.putFloat("prefWeeklyOtHr3", project.getWeeklyOtHr3());
                editor.putFloat("prefWeeklyOtRate3", project.getWeeklyOtRate3());
            } else if (project.getOtType() == 3) {
                editor.putFloat("prefBiweeklyOtHr1", project.getBiweeklyOtHr1());
                editor.putFloat("prefBiweeklyOtRate1", project.getBiweeklyOtRate1());
                editor.putFloat("prefBiweeklyOtHr2", project.getBiweeklyOtHr2());
                editor.putFloat("prefBiweeklyOtRate2", project.getBiweeklyOtRate2());
                editor.putFloat("prefBiweeklyOtHr3", project.getBiweeklyOtHr3());
                editor.putFloat("prefBiweeklyOtRate3", project.getBiweeklyOtRate3());
            } else if (project.getOtType() == 4) {
                editor.putFloat("prefMonthlyOtHr1", project.getMonthlyOtHr1());
                editor.putFloat("prefMonthlyOtRate1", project.getMonthlyOtRate1());
                editor.putFloat("prefMonthlyOtHr2", project.getMonthlyOtHr2());
                editor.putFloat("prefMonthlyOtRate2", project.getMonthlyOtRate2());
                editor.putFloat("prefMonthlyOtHr3", project.getMonthlyOtHr3());
                editor.putFloat("prefMonthlyOtRate3", project.getMonthlyOtRate3());
            }
            editor.commit();
            // also store the same overtime settings as preference records
            PreferenceRepository repository = preferenceRepository;
            // Each value is stored as text made by appending the float to an empty string, tagged
            // with the type name "Float". For example, 1.5f becomes "1.5".
            ArrayList<Preference> list = new ArrayList<>();
            if (project.getOtType() == 1) {
                list.add(new Preference("Float", "prefDailyOtHr1", "" + project.getDailyOtHr1()));
                list.add(new Preference("Float", "prefDailyOtRate1", "" + project.getDailyOtRate1()));
                list.add(new Preference("Float", "prefDailyOtHr2", "" + project.getDailyOtHr2()));
                list.add(new Preference("Float", "prefDailyOtRate2", "" + project.getDailyOtRate2()));
                list.add(new Preference("Float", "prefDailyOtHr3", "" + project.getDailyOtHr3()));
                list.add(new Preference("Float", "prefDailyOtRate3", "" + project.getDailyOtRate3()));
                list.add(new Preference("Float", "prefWeekendOtRate", "" + project.getWeekendOtRate()));
                list.add(new Preference("Float", "prefHolidayOtRate", "" + project.getHolidayOtRate()));
            } else if (project.getOtType() == 2) {
                list.add(new Preference("Float", "prefWeeklyOtHr1", "" + project.getWeeklyOtHr1()));
                list.add(new Preference("Float", "prefWeeklyOtRate1", "" + project.getWeeklyOtRate1()));
                list.add(new Preference("Float", "prefWeeklyOtHr2", "" + project.getWeeklyOtHr2()));
                list.add(new Preference("Float", "prefWeeklyOtRate2", "" + project.getWeeklyOtRate2()));
                list.add(new Preference("Float", "prefWeeklyOtHr3", "" + project.getWeeklyOtHr3()));
                list.add(new Preference("Float", "prefWeeklyOtRate3", "" + project.getWeeklyOtRate3()));
            } else if (project.getOtType() == 3) {
                list.add(new Preference("Float", "prefBiweeklyOtHr1", "" + project.getBiweeklyOtHr1()));
                list.add(new Preference("Float", "prefBiweeklyOtRate1", "" + project.getBiweeklyOtRate1()));
                list.add(new Preference("Float", "prefBiweeklyOtHr2", "" + project.getBiweeklyOtHr2()));
                list.add(new Preference("Float", "prefBiweeklyOtRate2", "" + project.getBiweeklyOtRate2()));
                list.add(new Preference("Float", "prefBiweeklyOtHr3", "" + project.getBiweeklyOtHr3()));
                list.add(new Preference("Float", "prefBiweeklyOtRate3", "" + project.getBiweeklyOtRate3()));
            } else if (project.getOtType() == 4) {
                list.add(new Preference("Float", "prefMonthlyOtHr1", "" + project.getMonthlyOtHr1()));
                list.add(new Preference("Float", "prefMonthlyOtRate1", "" + project.getMonthlyOtRate1()));
                list.add(new Preference("Float", "prefMonthlyOtHr2", "" + project.getMonthlyOtHr2()));
                list.add(new Preference("Float", "prefMonthlyOtRate2", "" + project.getMonthlyOtRate2()));
                list.add(new Preference("Float", "prefMonthlyOtHr3", "" + project.getMonthlyOtHr3()));
                list.add(new Preference("Float", "prefMonthlyOtRate3", "" + project.getMonthlyOtRate3()));
            }
            DataManager dataManager = repository.dataManager;
            // Saving the records is queued on the data manager's database object rather than done
            // on this thread. The settings object is flagged as changed straight after queuing.
            dataManager.database.execute(new PreferenceSaveAction(dataManager, list));
            repository.settings.setChanged(true);
        }
    }

    /**
     * this function is validating user's input when save a project.
     *
     * @return false if there is input error.
     */
    public final boolean validateInput() {
        String projectName = project.getName();
        // A null or empty name fails. The error is placed on the name layout, which also requests
        // focus.
        if (null == projectName || "".equals(project.getName())) {
            projectNameInput.requestFocus();
            projectLayout.requestFocus();
            projectLayout.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        // For the chosen overtime type, the summary text must be non-empty. The update*Text
        // methods leave it empty when every tier has 0 hours (and, for daily, when the weekend and
        // holiday rates are also 0), so at least one entry must be set. Only the first failing
        // check is reported.
        if(1 == project.getOtType() && "".equals(dailyOtView.getText().toString())){
            dailyOtView.requestFocus();
            dailyOtLayout.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        if(2 == project.getOtType() && "".equals(weeklyOtView.getText().toString())){
            weeklyOtView.requestFocus();
            weeklyOtLayout.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        if(3 == project.getOtType() && "".equals(biweeklyOtView.getText().toString())){
            biweeklyOtView.requestFocus();
            biweeklyOtLayout.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        if(4 == project.getOtType() && "".equals(monthlyOtView.getText().toString())){
            monthlyOtView.requestFocus();
            monthlyOtLayout.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    /**
     * Routes each tap by comparing the view with the bound fields; each branch opens a picker or
     * dialog whose result is written into project.
     */
    @Override
    public void onClick(View v) {
        if (v == billMethodView) {
            int titleId;
            String[] methods;
            int[] methodIds;
            // The option list depends on timeRounding: round-nearest labels with their codes, or
            // round-down labels with round-up codes. The stored method id's position among those
            // codes preselects the entry. ProjectMethodSelectListener receives the same label
            // array that the dialog shows.
            if (timeRounding) {
                titleId = R.string.roundTimeTitle;
                methods = AppUtils.getRoundNearestOptions(activity);
                methodIds = AppUtils.getRoundNearestCodes();
            } else {
                titleId = R.string.roundHourTitle;
                methods = AppUtils.getRoundDownOptions(activity);
                methodIds = AppUtils.getRoundUpCodes();
            }
            int index = DateUtil.indexOf(methodIds, project.getMethodId());
            BaseDialog dialog = new ChoiceDialog(activity, methods, index);
            dialog.dialog.setTitle(titleId);
            dialog.resultListener = new ProjectMethodSelectListener(this, methods);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (v == startTimeView) {
            // The picker opens at the stored start time in the 12- or 24-hour mode from settings.
            // On selection the view shows the time through timePattern and project keeps the raw
            // string.
            UiUtils.showTimePicker(activity, project.getStartTime(),
                    settings.isTimeFormat(), new TimeSelectListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            startTimeView.setText(DateUtil.formatTime(time, timePattern));
                            project.setStartTime(time);
                        }
                    }
            );
        } else if (v == endTimeView) {
            // Same flow as the start time, writing the end time instead.
            UiUtils.showTimePicker(activity, project.getEndTime(),
                    settings.isTimeFormat(), new TimeSelectListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            endTimeView.setText(DateUtil.formatTime(time, timePattern));
                            project.setEndTime(time);
                        }
                    }
            );
        } else if (v == dailyOtView) {
            showDailyOtDialog();
        } else if (v == weeklyOtView) {
            showWeeklyOtDialog();
        }else if (v == biweeklyOtView) {
            showBiweeklyOtDialog();
        } else if (v == monthlyOtView) {
            showMonthlyOtDialog();
        } else if (v == otTypeView) {
            // The stored overtime type doubles as the preselected index into R.array.otType.
            // OtTypeSelectListener handles the chosen entry.
            BaseDialog dialog = new ChoiceDialog(activity, R.array.otType, project.getOtType());
            dialog.dialog.setTitle(R.string.dlgTitleOvertimeType);
            dialog.resultListener = new OtTypeSelectListener(this);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (v == clientView) {
            // Typed values are copied into project before the client picker opens, so they are
            // held in project when the result comes back.
            readInputs();
            Navigator.startClientPicker(activity, 4);
        } else if (v == colorImage) {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity);
            colorPickerDialog.setColorListener(new ColorPickerDialog.ColorListener() {

                @Override
                public void onColorSelected(int dialogId, int color) {
                    project.setColor(color);
                    colorImage.setColorFilter(project.getColor());
                    projectNameInput.setTextColor(project.getColor());
                }

                @Override
                public void onCancel() {

                }
            });
            // 0 is treated as no color, so the picker's own initial color is left in place then.
            if (project.getColor() != 0) {
                colorPickerDialog.initialColor = project.getColor();
            }
            colorPickerDialog.showPresets = true;
            colorPickerDialog.dialogSize = 5;
            colorPickerDialog.show();
        } else if (v == clientImage) {
            // The client image works as a clear button: it unlinks the client by blanking its uid
            // and stays hidden until another client is picked.
            clientImage.setVisibility(View.GONE);
            clientView.setText("");
            project.setClientUid("");
        }
    }



    /**
     * Only RESULT_OK results are handled. Request code 5 expects extras holding a Client under
     * "client"; its uid is stored in project and its name is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 5:
                    Bundle bundle2 = data.getExtras();
                    Client client = bundle2.getParcelable("client");
                    clientView.setText(client.getName());
                    project.setClientUid(client.getUid());
                    clientImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog receives the project itself. On any result the summary is rebuilt from project,
     * and the object passed to onResult is ignored.
     */
    public final void showDailyOtDialog(){
        BaseDialog dialog = new DailyOtDialog(activity, project);
        dialog.resultListener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(@Nullable Object object) {
                updateDailyOtText();
            }
        };
        dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.dialog.show();
    }

    /**
     * Builds a comma-joined summary. A tier appears only when its hours are nonzero; the weekend
     * and holiday entries appear only when their rate is nonzero. Each rate is divided by 100
     * before formatting, so a stored rate of 150 is passed on as 1.5.
     */
    public final void updateDailyOtText(){
        String text = "";
        if (project.getDailyOtHr1() != 0) {
            text = String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getDailyOtRate1() / 100.0f), AppUtils.formatPlainNumber(project.getDailyOtHr1()));
        }
        if (project.getDailyOtHr2() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getDailyOtRate2() / 100.0f), AppUtils.formatPlainNumber(project.getDailyOtHr2()))).toString();
        }
        if (project.getDailyOtHr3() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getDailyOtRate3() / 100.0f), AppUtils.formatPlainNumber(project.getDailyOtHr3()))).toString();
        }
        if (project.getWeekendOtRate() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.weekOverTimeSalary), AppUtils.formatTwoDecimals(project.getWeekendOtRate() / 100.0f))).toString();
        }
        if (project.getHolidayOtRate() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.holidayOverTimeSalary), AppUtils.formatTwoDecimals(project.getHolidayOtRate() / 100.0f))).toString();
        }
        // drop the separator left in front when the first entries were empty
        if (!TextUtils.isEmpty(text) && text.charAt(0) == ',') {
            // For example, with tier 1 hours at 0 and tier 2 set, text begins with ", ". Removing
            // one character leaves a single leading space before the tier 2 entry.
            text = text.substring(1);
        }
        dailyOtView.setText(text);
    }

    /**
     * Same flow as the daily dialog, refreshing the weekly summary when the dialog reports a
     * result.
     */
    public final void showWeeklyOtDialog(){
        BaseDialog dialog = new WeeklyOvertimeDialog(activity, project);
        dialog.resultListener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(@Nullable Object object) {
                updateWeeklyOtText();
            }
        };
        dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.dialog.show();
    }

    /**
     * Three tiers, each shown only when its hours are nonzero, with the rate divided by 100 as in
     * the daily summary. An empty result makes validateInput reject weekly overtime.
     */
    public final void updateWeeklyOtText(){
        String text = "";
        if (project.getWeeklyOtHr1() != 0) {
            text = String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getWeeklyOtRate1() / 100.0f), AppUtils.formatPlainNumber(project.getWeeklyOtHr1()));
        }
        if (project.getWeeklyOtHr2() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getWeeklyOtRate2() / 100.0f), AppUtils.formatPlainNumber(project.getWeeklyOtHr2()))).toString();
        }
        if (project.getWeeklyOtHr3() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getWeeklyOtRate3() / 100.0f), AppUtils.formatPlainNumber(project.getWeeklyOtHr3()))).toString();
        }
        weeklyOtView.setText(text);
    }

    /**
     * Same flow as the daily dialog, refreshing the biweekly summary when the dialog reports a
     * result.
     */
    public final void showBiweeklyOtDialog(){
        BaseDialog dialog = new BiweeklyOtDialog(activity, project);
        dialog.resultListener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(@Nullable Object object) {
                updateBiweeklyOtText();
            }
        };
        dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.dialog.show();
    }

    /**
     * Three biweekly tiers, each included only when its hours are nonzero. An all-zero set yields
     * empty text, which validateInput rejects.
     */
    public final void updateBiweeklyOtText(){
        String text = "";
        if (project.getBiweeklyOtHr1() != 0) {
            text = String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getBiweeklyOtRate1() / 100.0f), AppUtils.formatPlainNumber(project.getBiweeklyOtHr1()));
        }
        if (project.getBiweeklyOtHr2() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getBiweeklyOtRate2() / 100.0f), AppUtils.formatPlainNumber(project.getBiweeklyOtHr2()))).toString();
        }
        if (project.getBiweeklyOtHr3() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getBiweeklyOtRate3() / 100.0f), AppUtils.formatPlainNumber(project.getBiweeklyOtHr3()))).toString();
        }
        biweeklyOtView.setText(text);
    }

    /**
     * Same flow as the daily dialog, refreshing the monthly summary when the dialog reports a
     * result.
     */
    public final void showMonthlyOtDialog(){
        BaseDialog dialog = new MonthlyOvertimeDialog(activity, project);
        dialog.resultListener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(@Nullable Object object) {
                updateMonthlyOtText();
            }
        };
        dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.dialog.show();
    }

    /**
     * Three monthly tiers, each included only when its hours are nonzero. An all-zero set yields
     * empty text, which validateInput rejects.
     */
    public final void updateMonthlyOtText(){
        String text = "";
        if (project.getMonthlyOtHr1() != 0) {
            text = String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getMonthlyOtRate1() / 100.0f), AppUtils.formatPlainNumber(project.getMonthlyOtHr1()));
        }
        if (project.getMonthlyOtHr2() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getMonthlyOtRate2() / 100.0f), AppUtils.formatPlainNumber(project.getMonthlyOtHr2()))).toString();
        }
        if (project.getMonthlyOtHr3() != 0) {
            text = new StringBuilder().append(text).append(", ").append(String.format(getString(R.string.overTimeSalary), AppUtils.formatTwoDecimals(project.getMonthlyOtRate3() / 100.0f), AppUtils.formatPlainNumber(project.getMonthlyOtHr3()))).toString();
        }
        monthlyOtView.setText(text);
    }

    /**
     * Shows at most one overtime layout: none for flat rate or for type 0 or any unknown type,
     * otherwise the one matching the overtime type. Its summary is rebuilt first, so the text that
     * validateInput checks reflects project. Only the flat-rate branch touches otTypeLayout;
     * showing it again is left to the salary-type listener.
     */
    public final void updateOtVisibility(){
        if (project.getRateType() == 1) {
            otTypeLayout.setVisibility(View.GONE);
            dailyOtLayout.setVisibility(View.GONE);
            weeklyOtLayout.setVisibility(View.GONE);
            biweeklyOtLayout.setVisibility(View.GONE);
            monthlyOtLayout.setVisibility(View.GONE);
        } else if (project.getOtType() == 1) {
            updateDailyOtText();
            dailyOtLayout.setVisibility(View.VISIBLE);
            weeklyOtLayout.setVisibility(View.GONE);
            biweeklyOtLayout.setVisibility(View.GONE);
            monthlyOtLayout.setVisibility(View.GONE);
        } else if (project.getOtType() == 2) {
            updateWeeklyOtText();
            weeklyOtLayout.setVisibility(View.VISIBLE);
            dailyOtLayout.setVisibility(View.GONE);
            biweeklyOtLayout.setVisibility(View.GONE);
            monthlyOtLayout.setVisibility(View.GONE);
        } else if (project.getOtType() == 3) {
            updateBiweeklyOtText();
            biweeklyOtLayout.setVisibility(View.VISIBLE);
            dailyOtLayout.setVisibility(View.GONE);
            weeklyOtLayout.setVisibility(View.GONE);
            monthlyOtLayout.setVisibility(View.GONE);
        } else if (project.getOtType() == 4) {
            updateMonthlyOtText();
            monthlyOtLayout.setVisibility(View.VISIBLE);
            dailyOtLayout.setVisibility(View.GONE);
            weeklyOtLayout.setVisibility(View.GONE);
            biweeklyOtLayout.setVisibility(View.GONE);
        } else {
            dailyOtLayout.setVisibility(View.GONE);
            weeklyOtLayout.setVisibility(View.GONE);
            biweeklyOtLayout.setVisibility(View.GONE);
            monthlyOtLayout.setVisibility(View.GONE);
        }
    }
}
