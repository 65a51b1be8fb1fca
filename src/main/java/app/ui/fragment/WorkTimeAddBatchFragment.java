/*
 * Collects one time entry (project, client, start and end times, breaks, rates, status, notes,
 * tags, expenses and mileage) over a start and end date. On save it builds a checked list of every
 * day in that range and shows it in a WorkingDayDialog. onCreateView binds the views, and
 * onActivityCreated then builds the shared Time from defaults, saved state or built-in values and
 * fills the views. onActivityResult, onClick and the picker callbacks change time, project and
 * client, then redraw. updateTimeViews and updateWorkingHours must run after each change to times
 * or breaks, because they round the times, store the working value and refresh the text.
 * originalStartTime and originalEndTime keep the unrounded times, so rounding can be redone from
 * the user's own values.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.DecimalDigitsFilter;
import app.common.TimeSelectListener;
import app.common.UiUtils;
import app.db.task.ClientTask;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.db.task.TimeManager;
import app.dialog.DialogShowListener;
import app.dialog.BaseDialog.ResultListener;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.ui.dialog.StatusDialog;
import app.ui.dialog.TagSelectDialog;
import app.ui.dialog.WorkingDayDialog;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeAddBatchActivity;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.google.android.material.textfield.TextInputLayout;

import app.util.InputValidator;
import app.util.DateUtil;

import d.j.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkTimeAddBatchFragment extends SettingsFragment implements View.OnClickListener {
   public View rootView;
   public TextView clientValue;
   public TextView projectValue;
   public TextView statusValue;
   public TextView hourValue;
   public LinearLayout flatRateLayout;
   public LinearLayout hourRateLayout;
   public EditText hourRateInput;
   public EditText flatRateInput;
   public EditText bonusRateInput;
   public EditText notesInput;
   public EditText breaksInput;
   public EditText timeInInput;
   public EditText timeOutInput;
   public EditText startDateInput;
   public EditText endDateInput;
   public LinearLayout tagLayout, tagClickArea;
   public List<TimeExpense> timeExpenses;
   public List<TimeMileage> timeMileages;
   public LayoutInflater layoutInflater;
   public Button addExpenseButton;
   public Button addMileageButton;
   public LinearLayout expenseLayout;
   public LinearLayout mileageLayout;
   public TextInputLayout clientLayout;
   public TextInputLayout projectLayout;
   /**
    * Parallel arrays from resources: the label at index i belongs to the value at index i, which
    * DateUtil.getStatusLabel and the status dialog rely on.
    */
   public String[] statusNames;
   public String[] statusValues;
   public Time time;
   public Project project;
   public Client client;
   public WorkTimeAddBatchActivity activity;
   public ClientTask clientRepository;
   public ProjectRepo projectRepository;
   public TagLoader tagRepository;
   public TimeManager workTimeRepository;
   public PreferenceRepository settingsHelper;
   /**
    * Together with focusedTimeField, these are the last two distinct time fields the user touched.
    * The working-hours picker reads them to decide whether to move the end time or the start time.
    */
   public WorkTimeAddFragment.TimeField previousTimeField;
   public WorkTimeAddFragment.TimeField focusedTimeField;
   /**
    * Times as the user or project set them, before rounding by the method id. updateTimeViews
    * compares the rounded times against these to show the "round from" note.
    */
   public String originalStartTime;
   public String originalEndTime;
   /**
    * Set by markTimeEdited. Once true, picking a project no longer replaces the times and breaks
    * with the project's own.
    */
   public boolean timeEdited;
   /**
    * Tags keyed by uid. showTags looks each comma-separated uid up here, and the tag dialog offers
    * all of its values.
    */
   public Map<String, Tag> tagsByUid;
   public int decimalDigits;
   public f_2 projectTooltip;
   public f_2 clientTooltip;

   /** Marks the times as edited by the user and remembers the last two time fields that were changed. */
   public static void markTimeEdited(WorkTimeAddBatchFragment fragment, WorkTimeAddFragment.TimeField timeField) {
      fragment.timeEdited = true;
      WorkTimeAddFragment.TimeField current = fragment.focusedTimeField;
      if (current != timeField) {
         fragment.previousTimeField = current;
         fragment.focusedTimeField = timeField;
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.layoutInflater = LayoutInflater.from(this.activity);
      this.workTimeRepository = new TimeManager(this.activity);
      this.projectRepository = new ProjectRepo(this.activity);
      this.clientRepository = new ClientTask(this.activity);
      this.tagRepository = new TagLoader(this.activity);
      this.settingsHelper = new PreferenceRepository(this.activity);
      this.decimalDigits = this.settings.getDecimalPlace();
      // Both trackers start at STARTTIME, so before any edit the working-hours picker moves the
      // end time.
      this.previousTimeField = this.focusedTimeField = WorkTimeAddFragment.TimeField.STARTTIME;
      // The stored default time is only loaded when useDefaultDate is set. Its status is reset to
      // 0, and a project or client uid that no longer loads is blanked so no stale name is shown.
      if (this.useDefaultDate) {
         Time time1 = this.dbHelper.getDefaultTime();
         time1.setStatus(0);
         if (!TextUtils.isEmpty(time1.getProjectUid())) {
            this.project = this.projectRepository.findProject(time1.getProjectUid());
            if (this.project != null) {
               time1.setProjectName(this.project.getName());
               time1.setMethodId(this.project.getMethodId());
            } else {
               time1.setProjectUid("");
            }
         }

         if (!TextUtils.isEmpty(time1.getClientUid())) {
            this.client = this.clientRepository.loadClient(time1.getClientUid());
            if (this.client != null) {
               time1.setClientName(this.client.getName());
            } else {
               time1.setClientUid("");
            }
         }

         this.time = time1;
      }

      // Saved state is read after the defaults and overrides them. The client is not part of this
      // bundle, so it comes only from the default time or a new Client.
      if (savedInstanceState != null) {
         this.time = savedInstanceState.getParcelable("time");
         this.project = savedInstanceState.getParcelable("project");
         this.timeExpenses = savedInstanceState.getParcelableArrayList("timeExpense");
         this.timeMileages = savedInstanceState.getParcelableArrayList("timeMileage");
      }

      // With neither defaults nor saved state, the entry starts at 09:00 to 17:00.
      if (this.time == null) {
         this.time = new Time();
         this.time.setTime1("09:00");
         this.time.setTime2("17:00");
      }

      // Captured before updateTimeViews rounds anything, so these hold the unrounded times.
      this.originalStartTime = this.time.getTime1();
      this.originalEndTime = this.time.getTime2();
      if (this.timeExpenses == null) {
         this.timeExpenses = new ArrayList();
      }

      if (this.timeMileages == null) {
         this.timeMileages = new ArrayList();
      }

      if (this.project == null) {
         this.project = new Project();
      }

      if (this.client == null) {
         this.client = new Client();
      }

      this.statusNames = this.resources.getStringArray(R.array.timesheetStatus);
      this.statusValues = this.resources.getStringArray(R.array.timesheetStatusValue);
      int firstDayOfWeek = this.activity.firstDayOfWeek;
      // Values 1 and 7 both become 2; any other value passes through unchanged to
      // DateUtil.getPeriodRange.
      int endDayOfWeek = firstDayOfWeek == 1 ? 2 : (firstDayOfWeek == 7 ? 2 : firstDayOfWeek);
      String[] period = DateUtil.getPeriodRange(this.dbHelper, endDayOfWeek, 0, (String) null, (String) null);
      // The date range always comes from the computed period, even when time was restored from
      // saved state, so restored dates are replaced here.
      this.time.setDate1(period[0]);
      this.time.setDate2(period[1]);
      this.tagsByUid = this.tagRepository.loadTagMap();
      this.clientValue.setText(this.client.getName());
      this.projectValue.setText(this.project.getName());
      this.hourRateInput.setText(AppUtils.formatPlainNumber(this.time.getAmountPerhour()));
      this.flatRateInput.setText(AppUtils.formatPlainNumber(this.time.getAmount()));
      this.bonusRateInput.setText(AppUtils.formatPlainNumber(this.time.getBonusRate()));
      this.breaksInput.setText(AppUtils.intToStringOrEmpty(this.time.getBreaks()));
      this.statusValue.setText(DateUtil.getStatusLabel(this.statusNames, this.statusValues, this.time.getStatus()));
      this.notesInput.setText(this.time.getNotes());
      this.showTags(this.time.getTagUids());
      this.timeInInput.setText(DateUtil.formatTime(this.time.getTime1(), this.timePattern));
      this.timeOutInput.setText(DateUtil.formatTime(this.time.getTime2(), this.timePattern));
      this.startDateInput.setText(DateUtil.formatDate(this.time.getDate1(), this.dateFormat));
      this.endDateInput.setText(DateUtil.formatDate(this.time.getDate2(), this.dateFormat));
      // Rate type 1 shows only the flat-rate field. Every other rate type shows the hourly and
      // bonus fields instead.
      if (this.project != null && this.project.getRateType() == 1) {
         this.flatRateLayout.setVisibility(View.VISIBLE);
         this.hourRateLayout.setVisibility(View.GONE);
      } else {
         this.flatRateLayout.setVisibility(View.GONE);
         this.hourRateLayout.setVisibility(View.VISIBLE);
      }

      this.updateTimeViews();
      this.refreshExpenseViews();
      this.refreshMileageViews();
      // Each rate field is limited to 13 characters and to the number of decimal places configured
      // in settings.
      this.flatRateInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13), new DecimalDigitsFilter(this.settings.getDecimalPlace())});
      this.hourRateInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13), new DecimalDigitsFilter(this.settings.getDecimalPlace())});
      this.bonusRateInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13), new DecimalDigitsFilter(this.settings.getDecimalPlace())});
      this.showTooltips();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // Any result code other than RESULT_OK leaves everything unchanged.
      if (resultCode == Activity.RESULT_OK) {
         Bundle bundle = intent.getExtras();
         int action;
         int requestCode1;
         // Request 8 carries an expense and request 9 a mileage entry, each with an action and a
         // position. Action 3 removes at the position, 1 appends, and 2 replaces at the position;
         // any other action leaves the list as it was before the flag and rows are redrawn.
         if (requestCode == 8) {
            TimeExpense timeExpense = bundle.getParcelable("timeExpense");
            action = bundle.getInt("action");
            requestCode1 = bundle.getInt("position");
            if (action == 3) {
               this.timeExpenses.remove(requestCode1);
            } else if (action == 1) {
               this.timeExpenses.add(timeExpense);
            } else if (action == 2) {
               this.timeExpenses.set(requestCode1, timeExpense);
            }

            // The has-expense flag follows the list, so removing the last entry clears it.
            this.time.setHasExpense(this.timeExpenses.size() > 0);
            this.refreshExpenseViews();
         } else if (requestCode == 9) {
            TimeMileage timeMileage = bundle.getParcelable("timeMileage");
            action = bundle.getInt("action");
            requestCode1 = bundle.getInt("position");
            if (action == 3) {
               this.timeMileages.remove(requestCode1);
            } else if (action == 1) {
               this.timeMileages.add(timeMileage);
            } else if (action == 2) {
               this.timeMileages.set(requestCode1, timeMileage);
            }

            this.time.setHasMileage(this.timeMileages.size() > 0);
            this.refreshMileageViews();
         } else if (requestCode == 6) {
            this.project = bundle.getParcelable("project");
            this.projectValue.setText(this.project.getName());
            this.projectLayout.setError((CharSequence)null);
            this.time.setProjectUid(this.project.getUid());
            this.time.setProjectName(this.project.getName());
            this.time.setMethodId(this.project.getMethodId());
            if (!TextUtils.isEmpty(this.project.getClientUid())) {
               this.client = this.clientRepository.loadClient(this.project.getClientUid());
               if (this.client != null) {
                  this.time.setClientName(this.client.getName());
                  this.time.setClientUid(this.client.getUid());
                  this.clientValue.setText(this.time.getClientName());
               } else {
                  this.clientValue.setText("");
               }

               this.clientLayout.setError((CharSequence)null);
            }

            this.showTooltips();
            // Without user edits, the project's start, end and breaks replace the current ones and
            // become the new unrounded originals. After user edits, the user's unrounded times are
            // put back, so updateTimeViews rounds them again under the new project's method id.
            if (!this.timeEdited) {
               this.time.setTime1(this.project.getStartTime());
               this.timeInInput.setText(DateUtil.formatTime(this.time.getTime1(), this.timePattern));
               this.time.setTime2(this.project.getEndTime());
               this.timeOutInput.setText(DateUtil.formatTime(this.time.getTime2(), this.timePattern));
               this.time.setBreaks(this.project.getBreaks());
               this.breaksInput.setText(AppUtils.intToStringOrEmpty(this.time.getBreaks()));
               this.originalStartTime = this.time.getTime1();
               this.originalEndTime = this.time.getTime2();
            } else {
               this.time.setTime1(this.originalStartTime);
               this.time.setTime2(this.originalEndTime);
            }

            this.updateTimeViews();
            this.updateWorkingHours();
            // A flat-rate project puts its price in the flat field and zeroes hourly and bonus.
            // Otherwise the price becomes the hourly rate, the bonus comes from the project, and
            // the flat field is zeroed.
            if (this.project.getRateType() == 1) {
               this.flatRateLayout.setVisibility(View.VISIBLE);
               this.hourRateLayout.setVisibility(View.GONE);
               this.flatRateInput.setText(AppUtils.formatPlainNumber(this.project.getPrice()));
               this.hourRateInput.setText("0");
               this.bonusRateInput.setText("0");
            } else {
               this.flatRateInput.setText("0");
               this.hourRateInput.setText(AppUtils.formatPlainNumber(this.project.getPrice()));
               this.bonusRateInput.setText(AppUtils.formatPlainNumber(this.project.getBonusRate()));
               this.flatRateLayout.setVisibility(View.GONE);
               this.hourRateLayout.setVisibility(View.VISIBLE);
            }
         } else if (requestCode == 5) {
            Client selectedClient = bundle.getParcelable("client");
            this.clientValue.setText(selectedClient.getName());
            this.clientLayout.setError((CharSequence)null);
            this.time.setClientName(selectedClient.getName());
            this.time.setClientUid(selectedClient.getUid());
            this.showTooltips();
         } else if (requestCode == 16) {
            this.tagsByUid = this.tagRepository.loadTagMap();
         }
      }

   }


   /**
    * Runs only while the "prefToolTipTimeShow" preference is true (its default). It dismisses any
    * showing hint on either field, then builds a new one for the project field if it is empty, or
    * else for the client field if that is empty. At most one hint is created per call.
    */
   public final void showTooltips() {
      if (this.dbHelper.preferences.getBoolean("prefToolTipTimeShow", true)) {
         if (this.projectTooltip != null && this.projectTooltip.b()) {
            this.projectTooltip.e.dismiss();
         }

         if (this.clientTooltip != null && this.clientTooltip.b()) {
            this.clientTooltip.e.dismiss();
         }

         if (TextUtils.isEmpty(this.projectValue.getText().toString())) {
            f_2.g_2 builder = new f_2.g_2(this.projectValue, R.style.Tooltip);
            builder.a(R.string.toolTipChooseProject);
            this.projectTooltip = builder.b();
         } else if (TextUtils.isEmpty(this.clientValue.getText().toString())) {
            f_2.g_2 builder = new f_2.g_2(this.clientValue, R.style.Tooltip);
            builder.a(R.string.toolTipChooseClient);
            this.clientTooltip = builder.b();
         }
      }

   }

   /**
    * Only method ids of 20 or more round the stored times. Lower ids leave time1 and time2
    * unchanged and add no note.
    */
   public final void updateTimeViews() {
      String timeIn = "";
      String timeOut = "";
      if (this.time.getMethodId() >= 20) {
         String timeIn2;

         // Rounding overwrites time1 and time2 themselves, which is why the unrounded values must
         // be kept in originalStartTime and originalEndTime.
         this.time.setTime1(AppUtils.roundTimeString(this.time.getTime1(), this.time.getMethodId()));
         this.time.setTime2(AppUtils.roundTimeString(this.time.getTime2(), this.time.getMethodId()));
         // When rounding moved a time, a space and the R.string.roundFrom text filled with the
         // original formatted time are appended to that field's displayed text.
         if (!this.time.getTime1().equals(this.originalStartTime)) {
            StringBuilder builder = InputValidator.createBuilder(" ");
            timeIn2 = this.getString(R.string.roundFrom);
            builder.append(String.format(timeIn2, new Object[]{DateUtil.formatTime(this.originalStartTime, this.timePattern)}));
            timeIn = builder.toString();
         }

         if (!this.time.getTime2().equals(this.originalEndTime)) {
            StringBuilder builder = InputValidator.createBuilder(" ");
            String timeOut2 = this.getString(R.string.roundFrom);
            builder.append(String.format(timeOut2, new Object[]{DateUtil.formatTime(this.originalEndTime, this.timePattern)}));
            timeOut = builder.toString();
         }
      }

      this.timeInInput.setText(DateUtil.formatTime(this.time.getTime1(), this.timePattern) + timeIn);
      this.timeOutInput.setText(DateUtil.formatTime(this.time.getTime2(), this.timePattern) + timeOut);
   }


   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      super.activity = (AppCompatActivity) activity;
      this.activity = (WorkTimeAddBatchActivity) activity;
   }

   /**
    * Rebuilds every expense row from the list, so it must be called after any change to
    * timeExpenses. A type-1 amount shows as a percent with "%"; others use the currency formatter.
    */
   public final void refreshExpenseViews() {
      this.expenseLayout.removeAllViews();

      for(int i = 0; i < this.timeExpenses.size(); ++i) {
         TimeExpense expense = this.timeExpenses.get(i);
         View view = this.layoutInflater.inflate(R.layout.adapter_expense_add, null);
         TextView catValue = view.findViewById(R.id.tvCategory);
         TextView amValue = view.findViewById(R.id.tvAmount);
         catValue.setText(expense.getCategoryName());
         amValue.setText(expense.getAmountType() == 1 ? AppUtils.formatTwoDecimals(expense.getPercent()) + "%" : this.formatter.format(expense.getAmount()));
         this.expenseLayout.addView(view);
         // The row's list index is captured here and sent with the value 2 when the row is tapped.
         // In onActivityResult, action 2 replaces the entry at the returned position.
         final int index = i;
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Navigator.startExpenseAdd(WorkTimeAddBatchFragment.this.activity, WorkTimeAddBatchFragment.this.time, expense, index, 2);
            }
         });
      }

   }

   /**
    * Rebuilds the mileage rows in the same way as refreshExpenseViews. Each row shows notes, the
    * distance with two decimals plus the unit from dbHelper, and the formatted amount.
    */
   public final void refreshMileageViews() {
      this.mileageLayout.removeAllViews();

      for(int i = 0; i < this.timeMileages.size(); ++i) {
         TimeMileage mileage = this.timeMileages.get(i);
         View view = this.layoutInflater.inflate(R.layout.adatper_mileage_add_item, null);
         TextView noteValue = view.findViewById(R.id.tvNote);
         TextView meValue = view.findViewById(R.id.tvMileage);
         TextView amValue = view.findViewById(R.id.tvAmount);
         noteValue.setText(mileage.getNotes());
         meValue.setText(AppUtils.formatTwoDecimals(mileage.getMileage()) + " " + this.dbHelper.getMileageUnit());
         amValue.setText(this.formatter.format(mileage.getAmount()));
         this.mileageLayout.addView(view);
         final int index = i;
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Navigator.startMileageAdd(WorkTimeAddBatchFragment.this.activity, WorkTimeAddBatchFragment.this.time, mileage, index, 2);
            }
         });
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   /**
    * Times are compared as strings. A start later than the end is treated as crossing midnight, so
    * the span runs from today at time1 to tomorrow at time2. Breaks are subtracted, so a span of
    * 480 with 30 breaks stores 450.
    */
   public final void updateWorkingHours() {
      int hours;
      if (this.time.getTime1().compareTo(this.time.getTime2()) > 0) {
         hours = DateUtil.getMinutesOvernight(DateUtil.today(), this.time.getTime1(), DateUtil.addDays(DateUtil.today(), 1), this.time.getTime2()) - this.time.getBreaks();
      } else {
         hours = DateUtil.getMinutesBetween(this.time.getTime1(), this.time.getTime2()) - this.time.getBreaks();
      }

      // A span shorter than the breaks would go negative. For example, 20 with 30 breaks gives
      // -10, which is stored as 0.
      if (hours < 0) {
         hours = 0;
      }

      this.time.setWorking(hours);
      String plainText = DateUtil.formatWorkingHours(hours, this.decimalDigits);
      String htmlText = plainText;
      // Any positive method id rounds the displayed value through AppUtils.roundMinutesUp. The
      // stored working value stays unrounded, and the unrounded text is shown after "round from"
      // only when rounding changed it.
      if (this.time.getMethodId() > 0) {
         int roundWork = AppUtils.roundMinutesUp(hours, this.time.getMethodId());
         if (hours != roundWork) {
            htmlText = DateUtil.formatWorkingHours(roundWork, this.decimalDigits) + " " + String.format(this.getString(R.string.roundFrom), plainText);
         }
      }
      this.hourValue.setText(htmlText);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.work_time_add_batch, menu);
   }

   /**
    * Uids are split on commas, and any uid missing from tagsByUid is skipped. An empty uid string
    * instead adds one tag item with no name set, so a list where every uid is unknown ends up with
    * no items.
    */
   public final void showTags(String tagUids) {
      this.tagLayout.removeAllViews();
      if (!TextUtils.isEmpty(tagUids)) {
         for (String tagUid : tagUids.split(",")) {
            Tag tag = this.tagsByUid.get(tagUid);
            if (tag != null) {
               View view = this.layoutInflater.inflate(R.layout.tag_add_item, null);
               TextView tvName = view.findViewById(R.id.tvName);
               tvName.setText(tag.getName());
               tvName.setBackgroundColor(tag.getColor());
               this.tagLayout.addView(view);
            }
         }
      } else {
         View view = this.layoutInflater.inflate(R.layout.tag_add_item, null);
         this.tagLayout.addView(view);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Every input and selector is routed to onClick; the breaks field also gets a watcher.
      this.rootView = inflater.inflate(R.layout.fragment_work_time_add_batch, container, false);
      this.clientValue = this.rootView.findViewById(R.id.clientValue);
      this.clientLayout = this.rootView.findViewById(R.id.layoutClient);
      this.clientValue.setOnClickListener(this);
      this.projectValue = this.rootView.findViewById(R.id.projectValue);
      this.projectLayout = this.rootView.findViewById(R.id.projectLayout);
      this.projectValue.setOnClickListener(this);
      this.hourRateLayout = this.rootView.findViewById(R.id.layoutRate);
      this.flatRateLayout = this.rootView.findViewById(R.id.btnFlatRate);
      this.tagLayout = this.rootView.findViewById(R.id.layoutTag);
      this.tagClickArea = this.rootView.findViewById(R.id.layoutTagClick);
      this.tagClickArea.setOnClickListener(this);
      this.hourRateInput = this.rootView.findViewById(R.id.hourRateValue);
      this.flatRateInput = this.rootView.findViewById(R.id.flatRateValue);
      this.bonusRateInput = this.rootView.findViewById(R.id.bonusRateValue);
      this.notesInput = this.rootView.findViewById(R.id.notesValue);
      this.breaksInput = this.rootView.findViewById(R.id.breaksValue);
      this.hourValue = this.rootView.findViewById(R.id.hourValue);
      this.timeInInput = this.rootView.findViewById(R.id.etTimeIn);
      this.timeInInput.setOnClickListener(this);
      this.timeOutInput = this.rootView.findViewById(R.id.etTimeOut);
      this.timeOutInput.setOnClickListener(this);
      this.startDateInput = this.rootView.findViewById(R.id.etStartDate);
      this.startDateInput.setOnClickListener(this);
      this.endDateInput = this.rootView.findViewById(R.id.etEndDate);
      this.endDateInput.setOnClickListener(this);
      this.hourRateInput.setOnClickListener(this);
      this.flatRateInput.setOnClickListener(this);
      this.bonusRateInput.setOnClickListener(this);
      this.notesInput.setOnClickListener(this);
      this.breaksInput.setOnClickListener(this);
      this.hourValue.setOnClickListener(this);
      this.statusValue = this.rootView.findViewById(R.id.tvStatus);
      this.statusValue.setOnClickListener(this);
      this.addExpenseButton = this.rootView.findViewById(R.id.btnAddExpense);
      this.addExpenseButton.setOnClickListener(this);
      this.addMileageButton = this.rootView.findViewById(R.id.btnAddMileage);
      this.addMileageButton.setOnClickListener(this);
      this.expenseLayout = this.rootView.findViewById(R.id.layoutExpense);
      this.mileageLayout = this.rootView.findViewById(R.id.layoutMileage);
      // Each change to the breaks text stores the parsed value in time and recomputes working
      // hours at once, so the shown hours follow the typed breaks.
      this.breaksInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            WorkTimeAddBatchFragment.this.time.setBreaks(AppUtils.parseIntOrZero(WorkTimeAddBatchFragment.this.breaksInput.getText().toString()));
            WorkTimeAddBatchFragment.this.updateWorkingHours();
         }
      });
      return this.rootView;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Checks run in order and stop at the first failure: project text, project object, client
      // text, then the date range, the range length and the breaks. A failed date or breaks check
      // shows an alert dialog, while a missing field sets an error on its layout and moves focus
      // to it.
      if (item.getItemId() == R.id.menuSave) {
         boolean isOk = false;

         AlertDialog.Builder builder;
         try {
            if (TextUtils.isEmpty(this.projectValue.getText().toString())) {
               this.projectLayout.setError((CharSequence)this.resources.getString(R.string.errorInputProject));
               this.projectValue.requestFocus();
            } else if (this.project == null) {
               this.projectValue.setError((CharSequence)this.resources.getString(R.string.errorInputNoProject));
               this.projectValue.requestFocus();
            } else if (TextUtils.isEmpty(this.clientValue.getText().toString())) {
               this.clientLayout.setError((CharSequence)this.resources.getString(R.string.errorEmpty));
               this.clientValue.requestFocus();
            } else if (DateUtil.isInvalidDateRange(this.time.getDate2(), "23:59", this.time.getDate1(), "00:00")) {
               builder = new AlertDialog.Builder(this.activity);
               this.activity.getResources();
               builder.setMessage(R.string.errorInputDate).setPositiveButton(R.string.btnOk, null).create().show();
            } else if (DateUtil.isDateAfter(DateUtil.addToDate(this.time.getDate1(), 2, 1), this.time.getDate2())) {
               builder = new AlertDialog.Builder(this.activity);
               this.activity.getResources();
               builder.setMessage(R.string.errorInputDate2).setPositiveButton(R.string.btnOk, null).create().show();
            } else if (!TextUtils.isEmpty(this.breaksInput.getText()) && (double)AppUtils.parseIntOrZero(this.breaksInput.getText().toString()) > DateUtil.getHoursBetween(this.time.getDate1(), this.time.getTime1(), this.time.getDate2(), this.time.getTime2()) * 60.0D) {
               builder = new AlertDialog.Builder(this.activity);
               this.activity.getResources();
               builder.setMessage(R.string.errorInputBreaks).setPositiveButton(R.string.btnOk, null).create().show();
            } else {
               isOk = true;
            }
         } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
            // A failure during validation does not block saving
            isOk = true;
         }

         if (isOk) {
            ArrayList<Field> dateItems = new ArrayList<>();
            String date1 = this.time.getDate1();
            String date2 = this.time.getDate2();

            Field dateItem;
            // A do-while loop, so at least one day is listed even if the start is after the end.
            // Dates are compared as strings, which orders correctly for the yyyy-MM-dd form this
            // class parses. A start on the 10th and end on the 12th lists the 10th, 11th and 12th,
            // all checked.
            do {
               dateItem = new Field();
               dateItem.setChecked(true);
               dateItem.setName(date1);
               dateItems.add(dateItem);
               date1 = DateUtil.addDays(date1, 1);
            } while (date1.compareTo(date2) <= 0);

            WorkingDayDialog dialog1 = new WorkingDayDialog(this.activity, dateItems);
            // The dialog's result goes to a TimeSaveListener that receives this fragment, the same
            // day list the user toggles, and the dialog.
            dialog1.resultListener = new TimeSaveListener(this, dateItems, dialog1);
            dialog1.dialog.setOnShowListener(new DialogShowListener(dialog1));
            dialog1.dialog.show();
         }
      }

      // Returns false in every case, including after handling save, so the menu event is never
      // reported as consumed.
      return false;
   }

   @Override
   public void onClick(View v) {
      if (v == this.projectValue) {
         // Both pickers are opened with the value 4. Their results come back through
         // onActivityResult under request codes 6 and 5.
         Navigator.startProjectPicker(this.activity, 4);
      } else if (v == this.clientValue) {
         Navigator.startClientPicker(this.activity, 4);
      } else if (v == this.timeInInput) {
         AppUtils.showTimePicker(this.activity, this.time.getTime1(), new TimeSelectListener() {
            @Override
            public void onTimeSelected(String t1) {
               WorkTimeAddBatchFragment.this.time.setTime1(t1);
               // The picked start is also the new unrounded original, so updateTimeViews measures
               // any rounding from it.
               WorkTimeAddBatchFragment.this.originalStartTime = WorkTimeAddBatchFragment.this.time.getTime1();
               WorkTimeAddBatchFragment.this.updateTimeViews();
               WorkTimeAddBatchFragment.this.updateWorkingHours();
               markTimeEdited(WorkTimeAddBatchFragment.this, WorkTimeAddFragment.TimeField.STARTTIME);
            }
         });
      } else if (v == this.timeOutInput) {
         AppUtils.showTimePicker(this.activity, this.time.getTime2(), new TimeSelectListener() {
            @Override
            public void onTimeSelected(String t1) {
               WorkTimeAddBatchFragment.this.originalEndTime = t1;
               WorkTimeAddBatchFragment.this.time.setTime2(t1);
               WorkTimeAddBatchFragment.this.updateTimeViews();
               WorkTimeAddBatchFragment.this.updateWorkingHours();
               markTimeEdited(WorkTimeAddBatchFragment.this, WorkTimeAddFragment.TimeField.ENDTIME);
            }
         });
      } else if (v == this.startDateInput) {
         // Changing the start date counts as a STARTTIME edit for the working-hours picker, just
         // as a start-time change does.
         UiUtils.showDatePicker(this.activity, this.time.getDate1(), new UiUtils.DateSetListener() {
            @Override
            public void onDateSelected(String t1) {
               WorkTimeAddBatchFragment.this.startDateInput.setText(DateUtil.formatDate(t1, WorkTimeAddBatchFragment.this.dateFormat));
               WorkTimeAddBatchFragment.this.time.setDate1(t1);
               // When the new start date leaves the range invalid, the end date is recalculated
               // from the new start using the activity's firstDayOfWeek value.
               if (DateUtil.isInvalidDateRange(WorkTimeAddBatchFragment.this.time.getDate2(), "23:59", WorkTimeAddBatchFragment.this.time.getDate1(), "00:00")) {
                  Time currentTime = WorkTimeAddBatchFragment.this.time;
                  String d = currentTime.getDate1();
                  int firstDayOfWeek = WorkTimeAddBatchFragment.this.activity.firstDayOfWeek;
                  Calendar cal = Calendar.getInstance();
                  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                  try {
                     // If parsing fails, the error is logged and the calendar keeps its current
                     // date and time, so the end date is built from that instead.
                     cal.setTime(format.parse(d));
                  } catch (Exception e) {
                     InputValidator.logError(e, e, e, null, null);
                  }

                  // Value 3 adds 7 days, values 5 and 6 add 15, value 8 adds 27, and value 2 moves
                  // one month ahead and back one day. Any other value adds nothing, so the end
                  // date equals the new start.
                  if (3 == firstDayOfWeek) {
                     cal.add(Calendar.DATE, 7);
                  } else if (5 == firstDayOfWeek) {
                     cal.add(Calendar.DATE, 15);
                  } else if (6 == firstDayOfWeek) {
                     cal.add(Calendar.DATE, 15);
                  } else if (8 == firstDayOfWeek) {
                     cal.add(Calendar.DATE, 27);
                  } else if (2 == firstDayOfWeek) {
                     cal.add(Calendar.MONTH, 1);
                     cal.add(Calendar.DATE, -1);
                  }

                  currentTime.setDate2(format.format(cal.getTime()));
                  WorkTimeAddBatchFragment.this.endDateInput.setText(DateUtil.formatDate(WorkTimeAddBatchFragment.this.time.getDate2(), WorkTimeAddBatchFragment.this.dateFormat));
               }

               WorkTimeAddBatchFragment.this.updateWorkingHours();
               markTimeEdited(WorkTimeAddBatchFragment.this, WorkTimeAddFragment.TimeField.STARTTIME);
            }
         });
      } else if (v == this.endDateInput) {
         // Changing the end date counts as an ENDTIME edit, which makes a later working-hours pick
         // move the start time instead of the end.
         UiUtils.showDatePicker(this.activity, this.time.getDate2(), new UiUtils.DateSetListener() {
            @Override
            public void onDateSelected(String date) {
               WorkTimeAddBatchFragment.this.endDateInput.setText(DateUtil.formatDate(date, WorkTimeAddBatchFragment.this.dateFormat));
               WorkTimeAddBatchFragment.this.time.setDate2(date);
               WorkTimeAddBatchFragment.this.updateWorkingHours();
               markTimeEdited(WorkTimeAddBatchFragment.this, WorkTimeAddFragment.TimeField.ENDTIME);
            }
         });
      } else {
         if (v == this.addExpenseButton) {
            // Position 0 and action 1 open an empty form; its result appends a new entry in
            // onActivityResult.
            Navigator.startExpenseAdd(this.activity, this.time, (TimeExpense)null, 0, 1);
         } else if (v == this.addMileageButton) {
            Navigator.startMileageAdd(this.activity, this.time, (TimeMileage)null, 0, 1);
         } else if (v == this.statusValue) {
            // The dialog preselects the index of the current status value. Its result is an index
            // into the parallel statusValues array, parsed to the int that is stored.
            int curStatus = DateUtil.indexOfStatus(this.statusValues, this.time.getStatus());
            final List<String> statusList = Arrays.asList(this.statusNames);
            final StatusDialog dlg = new StatusDialog(this.activity, statusList, curStatus);
            dlg.dialog.setTitle(R.string.dlgTitleStatusSelect);
            dlg.resultListener = new ResultListener() {
               @Override
               public void onResult(Object result) {
                  WorkTimeAddBatchFragment.this.time.setStatus(AppUtils.parseNonEmptyInt(WorkTimeAddBatchFragment.this.statusValues[(Integer)result]));
                  WorkTimeAddBatchFragment.this.statusValue.setText(DateUtil.getStatusLabel(WorkTimeAddBatchFragment.this.statusNames, WorkTimeAddBatchFragment.this.statusValues, WorkTimeAddBatchFragment.this.time.getStatus()));
                  dlg.dialog.dismiss();
               }
            };
            dlg.dialog.setOnShowListener(new DialogShowListener(dlg));
            dlg.dialog.show();
         } else if (v == this.tagClickArea) {
            // Every loaded tag is offered, with the current comma-separated uids passed to the
            // dialog. The string it returns replaces the uids and the row is redrawn.
            ArrayList<Tag> tags = new ArrayList<>(this.tagsByUid.values());
            final TagSelectDialog dlg = new TagSelectDialog(this.activity, tags, this.time.getTagUids(), true);
            dlg.resultListener = new ResultListener() {
               @Override
               public void onResult(Object result) {
                  WorkTimeAddBatchFragment.this.time.setTagUids((String)result);
                  WorkTimeAddBatchFragment.this.showTags(WorkTimeAddBatchFragment.this.time.getTagUids());
               }
            };
            dlg.dialog.setOnShowListener(new DialogShowListener(dlg));
            dlg.dialog.show();
         } else if (v == this.hourValue) {
            final WorkTimeAddFragment.TimeField timeField1 = WorkTimeAddFragment.TimeField.WORKHOUR;
            // The picker opens on the current stored working value, which is the unrounded one,
            // not the rounded figure that may be shown.
            String workingHours = DateUtil.formatDuration(this.time.getWorking(), true);
            UiUtils.showTimePicker(this.activity, workingHours, true, new TimeSelectListener() {
               @Override
               public void onTimeSelected(String t1) {
                  // The picked duration plus breaks gives the full span between start and end.
                  // Start 09:00 with 07:30 picked and 30 breaks gives 450 + 30 = 480, so the end
                  // becomes 17:00.
                  int workMinutes = DateUtil.getMinutesBetween("00:00", t1);
                  int hourMinutes = WorkTimeAddBatchFragment.this.time.getBreaks() + workMinutes;
                  // Adjust the end time unless the end time was the last one the user set
                  if (WorkTimeAddBatchFragment.this.focusedTimeField != WorkTimeAddFragment.TimeField.ENDTIME && (WorkTimeAddBatchFragment.this.focusedTimeField != timeField1 || WorkTimeAddBatchFragment.this.previousTimeField != WorkTimeAddFragment.TimeField.ENDTIME)) {
                     WorkTimeAddBatchFragment.this.time.setTime2(DateUtil.addMinutes(WorkTimeAddBatchFragment.this.time.getTime1(), hourMinutes));
                     WorkTimeAddBatchFragment.this.timeOutInput.setText(DateUtil.formatTime(WorkTimeAddBatchFragment.this.time.getTime2(), WorkTimeAddBatchFragment.this.timePattern));
                     WorkTimeAddBatchFragment.this.originalEndTime = WorkTimeAddBatchFragment.this.time.getTime2();
                  } else {
                     WorkTimeAddBatchFragment.this.time.setTime1(DateUtil.addMinutes(WorkTimeAddBatchFragment.this.time.getTime2(), -hourMinutes));
                     WorkTimeAddBatchFragment.this.timeInInput.setText(DateUtil.formatTime(WorkTimeAddBatchFragment.this.time.getTime1(), WorkTimeAddBatchFragment.this.timePattern));
                     WorkTimeAddBatchFragment.this.originalStartTime = WorkTimeAddBatchFragment.this.time.getTime1();
                  }

                  // The other time is now derived from the picked value, so the stored working
                  // value is recomputed from the new times. Marking WORKHOUR keeps the previous
                  // field, so repeated picks keep moving the same end.
                  WorkTimeAddBatchFragment.this.updateWorkingHours();
                  markTimeEdited(WorkTimeAddBatchFragment.this, timeField1);
               }
            });
         }

      }
   }
}
