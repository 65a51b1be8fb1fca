/*
 * Runs a punch clock and lists one day's time entries under a week calendar with daily totals.
 * Punching in inserts a Time entry with status 4 and stores its uid under "punchTimeUid". Punching
 * out reloads that entry, fills in its end time, breaks and worked minutes, and saves it. The
 * running state is kept in fields that savePunchState writes to `prefs` and restorePunchState
 * reads back; onResume calls restorePunchState before it loads entries. Two java.util.Timer tasks
 * post to the main thread every second to refresh the duration and break labels and to set
 * punchEndTime and punchPauseTime, which the pause and punch-out handlers then read.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormevo.calendar.CalendarWeekView;
import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMasterSync;
import com.dormevo.timesheet.MainActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.CalendarInfo;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.crashes.Crashes;
import app.common.MoneyMath;
import app.db.task.HolidayDetailRepo;
import app.db.task.HolidayMasterRepo;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.db.task.TimeAddAction;
import app.db.task.TimeLoadAction;
import app.db.task.TimeManager;
import app.db.task.TimeUpdateAction;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.prefs.RateClickListener;
import app.prefs.SnackbarShowTimeRecorder;
import app.timesheet.ui.worklist.TimeListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the listener for the week calendar, the popup menu and every button in its layout.
 * Members such as activity, dbHelper, prefs, resources, formatter, hourFormat, timePattern and
 * settings come from SettingsFragment.
 */
public class PunchFragment extends SettingsFragment implements CalendarWeekView.CalendarListener, PopupMenu.OnMenuItemClickListener, View.OnClickListener {

	public ProjectRepo projectManager;
	public HolidayMasterRepo holidayMasterManager;
	public HolidayDetailRepo holidayDetailManager;
	/**
	 * Holds only a date, because loadTimes appends " 00:00" and " 24:00" to it;
	 * onSaveInstanceState saves it under "chooseDate".
	 */
	public String selectedDate;
	public String today;
	public TextView durationText, breakTimeText, punchTimeText,
			punchOutButton;
	public EditText projectInput;
	/**
	 * Work milliseconds from earlier work stretches; the shown duration is punchEndTime -
	 * punchStartTime + punchDuringTime.
	 */
	public long punchDuringTime;
	public Timer workTimer, breakTimer;
	/**
	 * punchStartTime is the start of the current work stretch and is moved to punchPauseTime on
	 * resume. punchEndTime is the latest tick of either timer, punchPauseTime the latest break
	 * tick, punchBreakStartTime the start of the current break, and punchBreakTime the
	 * milliseconds of finished breaks.
	 */
	public long punchStartTime, punchEndTime, punchPauseTime, punchBreakStartTime, punchBreakTime;
	/**
	 * The moment of punch-in; pauses leave it unchanged, and it supplies the shown start time and
	 * the entry's time1.
	 */
	public long punchFirstStartTime;
	public SimpleDateFormat timeFormat;
	public TextView recordLabel, hourLabel, amountLabel;
	public String projectUid;

	// define punch state: 0:no punch action ; 1:punch in ; 2:pause

	private static final int STATE_INIT = 0;
	private static final int STATE_STARTWORK = 1;
	private static final int STATE_PAUSE = 2;
	/**
	 * Holds STATE_INIT, STATE_STARTWORK or STATE_PAUSE; it is persisted under "punchState".
	 */
	public int punchState = STATE_INIT;

	public TextView punchInButton, pauseButton;

	public RecyclerView timeList;
	public LinearLayout weekDayLayout, timeAreaLayout;
	public ImageView prevButton, nextButton;
	public TextView dateTitle, hourTitle;
	public TimeManager timeManager;
	public CalendarWeekView calendarWeekView;
	public List<Time> times;
	public TimeListAdapter timeAdapter;
	public Navigator notifier;

	public View rootView;
	public MainActivity mainActivity;
	public boolean needsReload = true;
	public HolidayMasterSync holidayMaster;

	/**
	 * The activity is cast to both AppCompatActivity and MainActivity, so hosting this fragment in
	 * any other activity throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
		this.mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The repositories rely on mainActivity, which onAttach sets before onCreate runs.
		timeManager = new TimeManager(mainActivity);
		new TagLoader(mainActivity);
		projectManager = new ProjectRepo(mainActivity);
		holidayDetailManager = new HolidayDetailRepo(mainActivity);
		holidayMasterManager = new HolidayMasterRepo(mainActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//set up action bar
		mainActivity.setTitle(R.string.app_name);
		notifier = new Navigator(mainActivity);

		today =  DateUtil.getToday();
		// Restores the day saved by onSaveInstanceState under the same "chooseDate" key; on a
		// fresh start the list shows today.
		if (savedInstanceState != null) {
			this.selectedDate = savedInstanceState.getString("chooseDate");
		}else{
			selectedDate = today;
		}
		projectUid =dbHelper.getProjectUid();
		Project project = projectManager.findProject(projectUid);
		// The saved project uid may match no project; the field then shows a selection hint
		// instead of a name.
		if (project == null) {
			projectInput.setHint(getString(R.string.dlgTitleProjectSelect));
		} else {
			projectInput.setText(project.getName());
		}
		//find holiday master
		if (!TextUtils.isEmpty(dbHelper.getHolidayCountry())) {
			String country = dbHelper.getHolidayCountry();
			String languageCode = AppUtils.languageCodeFromPref(dbHelper.getHolidayLanguage());
			int year = DateUtil.getCurrentYear();
			holidayMasterManager.masterSync = holidayMasterManager.masterDao.queryByCountryLanguageYear(country, languageCode, year);
			holidayMaster = holidayMasterManager.masterSync;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_main, container, false);

		// punch clock
		punchOutButton = rootView.findViewById(R.id.punchOut);
		punchOutButton.setOnClickListener(this);

		projectInput = rootView.findViewById(R.id.btnProject);
		projectInput.setOnClickListener(this);

		punchInButton = rootView.findViewById(R.id.btnPunchIn);
		punchInButton.setOnClickListener(this);

		breakTimeText = rootView.findViewById(R.id.showTimeBreak);
		durationText = rootView.findViewById(R.id.showTimeDuration);
		punchTimeText = rootView.findViewById(R.id.showClickTime);

		pauseButton = rootView.findViewById(R.id.punchPause);
		pauseButton.setOnClickListener(this);

		timeFormat = new SimpleDateFormat("H:mm:ss");
		// With GMT as the zone, a duration in milliseconds formats as an elapsed time, so
		// 3,723,000 ms shows "1:02:03" and is not shifted by the local UTC offset.
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		// calendar
		weekDayLayout = rootView.findViewById(R.id.weekDay);
		timeAreaLayout = rootView.findViewById(R.id.ll_time_area);

		prevButton = rootView.findViewById(R.id.menu_calendar_pre);
		prevButton.setOnClickListener(this);
		nextButton = rootView.findViewById(R.id.menu_calendar_next);
		nextButton.setOnClickListener(this);

		// Both labels start at zero; restorePunchState fills them from the saved state.
		breakTimeText.setText("0:00:00");
		durationText.setText("0:00:00");

		timeList = rootView.findViewById(R.id.recyclerView);
		timeList.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mainActivity);
		timeList.setLayoutManager(layoutManager);
		//divider line between the list items
		RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(mainActivity,
				DividerItemDecoration.VERTICAL);
		timeList.addItemDecoration(dividerItemDecoration);
		dateTitle = rootView.findViewById(R.id.dateTitle);
		hourTitle = rootView.findViewById(R.id.hourTitle);

		// summary
		recordLabel = rootView.findViewById(R.id.lbRecord);
		hourLabel = rootView.findViewById(R.id.lbHour);
		amountLabel = rootView.findViewById(R.id.lbAmount);
		calendarWeekView = rootView.findViewById(R.id.calendarWeekView);
		// The prev and next handlers later cast calendarWeekView.listener back to PunchFragment,
		// which holds because this fragment registers itself here.
		calendarWeekView.setCalendarListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops their tasks from posting label updates after the fragment
		// is gone.
		if (workTimer != null) {
			workTimer.cancel();
		}
		if (breakTimer != null) {
			breakTimer.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A RESULT_OK reply with request code 6 carries the chosen project, which is written under
		// Time.prefProjectUid and shown in the field. Any other result, including a cancel, goes
		// to the date branch.
		if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			Project p = intent.getExtras().getParcelable("project");
			projectUid = p.getUid();
			SharedPreferences.Editor editor = dbHelper.preferences.edit();
			editor.putString(Time.prefProjectUid, projectUid);
			editor.commit();
			projectInput.setText(p.getName());
		}else{
			needsReload = false;
			// A null intent leaves selectedDate unchanged; the calendar, titles and list are still
			// redrawn for it.
			if(intent!=null){
				selectedDate = intent.getStringExtra("chooseDate");
			}
			// reset selected date
			calendarWeekView.selectedDate = selectedDate;
			GridView gridView = calendarWeekView.gridView;
			if (gridView != null) {
				// Setting a fresh DayAdapter makes the grid redraw with the new selectedDate.
				gridView.setAdapter(calendarWeekView.new DayAdapter());
			}
			dateTitle.setText(DateUtil.formatDateTitle(mainActivity, selectedDate));
			// getMonthRange returns the bounds of the month that contains the date at indexes 0
			// and 1; the hours title shows the total for that month.
			String[] tempArray = DateUtil.getMonthRange(selectedDate);
			CalendarInfo calendarInfo = timeManager.loadCalendarInfo(tempArray[0], tempArray[1]);
			hourTitle.setText("(" + AppUtils.formatDurationUnit(resources, calendarInfo.getHours(), hourFormat)
					+ ")");
			loadTimes();
			refreshContent();
		}
	}

	/**
	 * Loads the times whose date1 falls on the selected date.
	 */
	public void loadTimes(){
		// Matches date1 by string comparison: for a date D, any "D HH:mm" value sorts between "D
		// 00:00" and "D 24:00", so every entry of that day is returned, ordered by date1.
		String dateQuery = " date1>='" + selectedDate + " 00:00' and date1<='" + selectedDate + " 24:00' ";
		times = timeManager.loadTimes(dateQuery, "date1");
	}

	/**
	 * Summarises `times`, so loadTimes must have run first. It sets the record, hour and amount
	 * labels, may show the rating snackbar, and rebuilds the list adapter.
	 */
	public void refreshContent() {
		double totalAmount = 0;
		// Adds working plus overtime for each finished entry; for example, entries with 120+30 and
		// 60+0 give 210, which formatDurationUnit then formats.
		int hour = 0;
		for (Time item : times) {
			// status 4: entry still punched in
			if (item.getStatus() != 4) {
				totalAmount += item.getAmount() + item.getExpenseAmount() + item.getMileageAmount();
				hour += item.getWorking() + item.getOverTime();
			}
		}

		HolidayDetailSync detail = null;
		if (holidayMaster != null) {
			// The detail is stored on the repository and also used here; its name is appended to
			// the date label when the day is a holiday.
			detail = holidayDetailManager.detail = holidayDetailManager.dao.queryByCalendarAndStartDate(holidayMaster.getUid(), selectedDate);
		}

		// The trailing " E" adds the weekday to the short date format.
		String dateFormatStr = AppUtils.toShortDateFormat(resources, dateFormat)+" E";
		String dateStr = DateUtil.formatDate(selectedDate, dateFormatStr);
		if (detail != null) {
			recordLabel.setText(dateStr + " " + detail.getName());
		} else {
			recordLabel.setText(dateStr);
		}

		hourLabel.setText(AppUtils.formatDurationUnit(resources, hour, hourFormat));
		amountLabel.setText(formatter.format(totalAmount));
		// The rating prompt appears only when the day has exactly one entry and work is not
		// running. It is skipped after "don't show again" or bad feedback, and also when less than
		// five minutes have passed since the time stored under "app_rate_snackbar_show_time"; for
		// example, a prompt 3 minutes ago gives 180,000 ms, which is not above 300,000 ms.
		if (times.size() == 1 && punchState!=STATE_STARTWORK) {
			MainActivity activity = this.mainActivity;
			View rootview = rootView.findViewById(R.id.snackbarlocation);
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			boolean rateDontShowAgain = pref.getBoolean("app_rate_dont_show_again", false);
			boolean rateBadFeedback = pref.getBoolean("app_rate_bad_feedback", false);

			if (!rateDontShowAgain && !rateBadFeedback) {
				long showTime = pref.getLong("app_rate_snackbar_show_time", 0);
				if (System.currentTimeMillis() - showTime > TimeUnit.MINUTES.toMillis(5)) {
					Snackbar s = Snackbar.make(rootview,
									rootview.getResources().getText(R.string.appRateSnackMessage)
									, Snackbar.LENGTH_INDEFINITE);
					s.setAction(s.getContext().getText(R.string.appRateSnackFeedBack), new RateClickListener(activity));
					SnackbarShowTimeRecorder showTimeRecorder = new SnackbarShowTimeRecorder(pref);
					s.addCallback(showTimeRecorder);
					// This replaces LENGTH_INDEFINITE, so the snackbar hides after 60 seconds.
					s.setDuration(60000);
					//show at bottom
					View snackview = s.getView();
					// The cast requires the snackbar view's parent to be a CoordinatorLayout.
					CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackview.getLayoutParams();
					params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
					params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
					snackview.setLayoutParams(params);
					s.show();
				}
			}
		}
		// A new adapter is built on each refresh with the current workTimer; tapping an entry
		// opens its editor through Navigator.startWorkTimeAdd.
		timeAdapter = new TimeListAdapter(mainActivity,workTimer, times, 4,0);
		timeAdapter.clickListener = new TimeListAdapter.OnTimeClickListener() {
			@Override
			public void onItemClick(Time t) {
				Navigator.startWorkTimeAdd(mainActivity, t, 2, true);
			}
		};
		timeList.setAdapter(timeAdapter);
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.add, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuAdd:
				// The add menu item opens the editor for a new entry.
				Navigator.startNewWorkTime(this.mainActivity,true);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the selected day is saved here; punch state is persisted separately by
		// savePunchState.
		outState.putString("chooseDate", selectedDate);

	}

	/**
	 * Punch in.
	 */
	public void punchIn() {
		// record punch start punchTime & init punchDuringTime
		punchFirstStartTime = punchStartTime = Calendar.getInstance().getTimeInMillis();
		// Punch-in starts a new session: the first start and the current stretch share one
		// timestamp, and the work and break totals are reset.
		punchDuringTime = 0;
		punchBreakTime = 0;
		punchState = STATE_STARTWORK;
		// The state must be saved before restorePunchState runs below, because restorePunchState
		// reads everything back from `prefs`; without saving first it would restore the previous
		// state.
		savePunchState();

		// create the punched in entry
		AppCompatActivity activity = mainActivity;
		long startTime = this.punchFirstStartTime;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = pref.edit();
		Time time = new Time();
		// Unless "prefUseDefault" is false, the entry takes its default client, project, hourly
		// rate, bonus rate and notes from default preferences. The rates are parsed from strings
		// that default to "0".
		if (pref.getBoolean("prefUseDefault", true)) {
			activity.getResources();
			SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
			time.setClientUid(defaultPref.getString(Time.prefClientUid, ""));
			time.setProjectUid(defaultPref.getString(Time.prefProjectUid, ""));
			time.setAmountPerhour(AppUtils.parseDouble(pref.getString(Time.prefAmountPerhour, "0")));
			time.setBonusRate(AppUtils.parseDouble(pref.getString(Time.prefBonusRate, "0")));
			time.setNotes(pref.getString(Time.prefNotes, ""));
		}
		// Start and end share the punch-in date and HH:mm time, so the entry has no length until
		// punch-out fills in time2.
		time.setDate1(DateUtil.getToday());
		time.setTime1(DateUtil.formatMillis(startTime, "HH:mm"));
		time.setDate2(time.getDate1());
		time.setTime2(time.getTime1());
		time.setStatus(4);
		TimeManager manager = new TimeManager(activity);
		// The entry is inserted in a transaction, and its uid is then stored under "punchTimeUid"
		// so that punch-out and the update menu item can load it again.
		manager.dataManager.executeInTransaction(new TimeAddAction(manager, time));
		editor.putString("punchTimeUid", time.getUid());
		editor.commit();

		restorePunchState();
		loadTimes();
		refreshContent();
	}

	public final void savePunchState() {
		// Writes all seven state values with commit, which persists them before the call returns.
		// restorePunchState reads back every key except "punchEndTime".
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("punchStartTime", punchStartTime);
		editor.putLong("punchFirstStartTime", punchFirstStartTime);
		editor.putLong("punchDuringTime", punchDuringTime);
		editor.putLong("punchBreakStartTime", punchBreakStartTime);
		editor.putLong("punchBreakTime", punchBreakTime);
		editor.putLong("punchEndTime",punchEndTime);
		editor.putInt("punchState", punchState);
		editor.commit();
	}

	/**
	 * Restores the saved punch state and updates the views.
	 */
	public final void restorePunchState() {
		// Starts from the idle layout with zeroed labels, loads the saved values, and then changes
		// the layout to match the state. punchEndTime is not read back; the next timer tick sets
		// it.
		punchInButton.setVisibility(View.VISIBLE);
		punchOutButton.setVisibility(View.GONE);
		timeAreaLayout.setVisibility(View.GONE);
		breakTimeText.setText("0:00:00");
		durationText.setText("0:00:00");
		punchStartTime = prefs.getLong("punchStartTime", 0);
		punchFirstStartTime = prefs.getLong("punchFirstStartTime", 0);
		punchDuringTime = prefs.getLong("punchDuringTime", 0);
		punchBreakTime = prefs.getLong("punchBreakTime", 0);
		punchBreakStartTime = prefs.getLong("punchBreakStartTime", 0);
		punchState = prefs.getInt("punchState", STATE_INIT);
		// While working, both punch-in buttons (the fragment's and the activity's) are hidden. Any
		// old timers are cancelled before a new work timer starts, so only one task updates the
		// labels.
		if (punchState == STATE_STARTWORK) {
			mainActivity.punchInButton.setVisibility(View.GONE);
			punchInButton.setVisibility(View.GONE);
			punchOutButton.setVisibility(View.VISIBLE);
			timeAreaLayout.setVisibility(View.VISIBLE);
			notifier.showNotification(timeFormat.format(punchDuringTime), punchFirstStartTime);
			punchTimeText.setText(DateUtil.formatTimeDisplay(punchFirstStartTime, timePattern));
			durationText.setText(timeFormat.format(punchDuringTime));
			if(punchBreakTime > 0){
				breakTimeText.setVisibility(View.VISIBLE);
				breakTimeText.setText(timeFormat.format(punchBreakTime));
			}else{
				breakTimeText.setVisibility(View.GONE);
			}

			if (workTimer != null) {
				workTimer.cancel();
			}
			if(breakTimer != null){
				breakTimer.cancel();
			}
			workTimer = new Timer();
			// The first tick runs at once (delay 0), then one runs every 1000 ms.
			workTimer.schedule(new WorkTimerTask(), 0, 1000);


			long endTime = Calendar.getInstance().getTimeInMillis();
			// The chronometer base is elapsedRealtime minus all work so far. For example, 600,000
			// ms of earlier work plus a stretch that began 300,000 ms ago gives a base 900,000 ms
			// in the past, so it shows 15:00. The break base subtracts only finished breaks, and
			// the last argument tells whether any break was taken.
			long usedTime = endTime - punchStartTime;
			AppUtils.showTimerNotification(mainActivity, punchFirstStartTime, SystemClock.elapsedRealtime() - (punchDuringTime + usedTime), SystemClock.elapsedRealtime() - punchBreakTime , punchBreakTime > 0);
		} else if (punchState == STATE_PAUSE) {
			punchInButton.setVisibility(View.GONE);
			mainActivity.punchInButton.setVisibility(View.GONE);
			punchOutButton.setVisibility(View.VISIBLE);
			breakTimeText.setVisibility(View.VISIBLE);
			timeAreaLayout.setVisibility(View.VISIBLE);
			notifier.showNotification(timeFormat.format(punchDuringTime), punchFirstStartTime);
			punchTimeText.setText(DateUtil.formatTimeDisplay(punchFirstStartTime, timePattern));
			durationText.setText(timeFormat.format(punchDuringTime));

			pauseButton.setTextColor(resources.getColor(R.color.theme_accent));
			if (workTimer != null) {
				workTimer.cancel();
			}
			if(breakTimer != null){
				breakTimer.cancel();
			}
			breakTimer = new Timer();
			breakTimer.schedule(new BreakTimerTask(), 0, 1000);
			AppUtils.showBreakNotification(mainActivity, punchFirstStartTime, SystemClock.elapsedRealtime() - punchDuringTime, SystemClock.elapsedRealtime() - punchBreakTime);
		} else if (punchState == STATE_INIT) {
			mainActivity.punchInButton.setVisibility(View.VISIBLE);
			punchInButton.setVisibility(View.VISIBLE);
			punchOutButton.setVisibility(View.GONE);
			timeAreaLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.punchOut: {
				//punch out
				if (punchState == STATE_PAUSE) {
					punchBreakTime += (punchPauseTime - punchBreakStartTime);
				}
				// The state is set to STATE_INIT and saved, so a later restorePunchState shows the
				// idle layout.
				punchState = STATE_INIT;
				if (workTimer != null) {
					workTimer.cancel();
				}
				if (breakTimer != null) {
					breakTimer.cancel();
				}
				NotificationManager notificationManager = (NotificationManager) mainActivity
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(1);
				savePunchState();

				// complete the punched in entry with the saved end and break times
				MainActivity activity = mainActivity;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				pref.getBoolean("prefPunchOutAutoClose", false);
				// Break and end times are read from default preferences under the keys that
				// savePunchState writes; both are in milliseconds.
				long breakTime = pref.getLong("punchBreakTime", 0);
				long endTime = pref.getLong("punchEndTime", 0);
				String timeUid = pref.getString("punchTimeUid", "");
				TimeManager manager = new TimeManager(activity);
				Time time = null;
				// The entry is loaded by its stored uid. When the uid is empty or nothing loads, a
				// new entry for today is built that starts at the saved first start time.
				if (!TextUtils.isEmpty(timeUid)) {
					manager.dataManager.execute(new TimeLoadAction(manager, timeUid));
					time = manager.currentTime;
				}
				if (time == null) {
					time = new Time();
					time.setDate1(DateUtil.getToday());
					time.setTime1(DateUtil.formatMillis(pref.getLong("punchFirstStartTime", 0), "HH:mm"));
				}
				try {
					time.setTime2(DateUtil.formatMillis(endTime, "HH:mm"));
					// Integer division drops partial minutes, so 150,000 ms of break becomes 2
					// minutes.
					time.setBreaks((int) (breakTime / 60000L));
					time.setStatus(0);
					// the entry ends on the next day
					if (time.getTime1().compareTo(time.getTime2()) > 0) {
						time.setDate2(DateUtil.addDays(time.getDate1(), 1));
					} else {
						time.setDate2(time.getDate1());
					}
					// Worked minutes are the span between start and end minus breaks, rounded by
					// the entry's method; for example, 09:00 to 17:30 is 510 minutes, and with 30
					// minutes of break 480 minutes go into rounding.
					time.setWorking(AppUtils.applyRounding(DateUtil.getMinutesBetween(time.getDate1(), time.getTime1(),
							time.getDate2(), time.getTime2()) - time.getBreaks(), time.getMethodId()));
					if (time.getProject() == null) {
						manager.dataManager.executeInTransaction(new TimeUpdateAction(manager, time));
					} else {
						// For projects whose rate type is not 1, amount = (hourly rate + bonus
						// rate) × worked minutes / 60, and overtime is cleared; for example, rates
						// 20 and 5 over 480 minutes give 160 + 40 = 200.
						if (time.getProject().getRateType() != 1) {
							double bonusAmount = time.getBonusRate() * time.getWorking() / 60.0;
							double amount = time.getAmountPerhour() * time.getWorking() / 60.0;
							time.setOverTime(0);
							time.setAmount(MoneyMath.round(amount + bonusAmount));
						}
						manager.updateTime(time, time.getExpenseList(), time.getMileageList(), time.getProject());
					}
				} catch (Exception e) {
					DateUtil.logException(e, new String[]{"debug timeUid", timeUid},
							new String[]{"debug time", time.toString()});
				}
				Navigator.startWorkTimeAddInNewTask(activity, time);
				AppUtils.onPunchOut(mainActivity);

				loadTimes();
				refreshContent();
				break;
			}
			case R.id.menu_calendar_pre: {
				// Before the month changes, the summary shows the entry count of the current list
				// with zero hours and amount.
				updateSummaryLabels();
				CalendarWeekView calendar = calendarWeekView;
				int month = calendar.month;
				// Months are 0-based, so going back from 0 (January) wraps to 11 and the year
				// decreases.
				if (month == 0) {
					calendar.month = 11;
					calendar.year--;
				} else {
					calendar.month = month - 1;
				}
				calendar.calculateWeekRows();
				calendar.gridView.setAdapter(calendar.new DayAdapter());
				//reset date title
				CalendarWeekView.CalendarListener listener = calendar.listener;
				// showDate receives the first day of the newly shown month.
				String date = DateUtil.toDateString(calendar.year, calendar.month, 1);
				((PunchFragment) listener).showDate(date);

				break;
			}
			case R.id.menu_calendar_next: {
				updateSummaryLabels();
				CalendarWeekView calendar = calendarWeekView;
				int month = calendar.month;
				// Going forward from 11 (December) wraps to 0 and the year increases.
				if (month == 11) {
					calendar.month = 0;
					calendar.year++;
				} else {
					calendar.month = month + 1;
				}
				calendar.calculateWeekRows();
				calendar.gridView.setAdapter(calendar.new DayAdapter());
				// reset date title
				CalendarWeekView.CalendarListener listener = calendar.listener;
				String date = DateUtil.toDateString(calendar.year, calendar.month, 1);
				((PunchFragment) listener).showDate(date);
				break;
			}
			case R.id.btnProject:
				// Opens the project picker with request code 4.
				Navigator.startProjectPicker(mainActivity,4);
				break;
			case R.id.btnPunchIn:
				punchIn();
				break;
			// pause punch
			case R.id.punchPause:
				if (punchState == STATE_PAUSE) {
					// resume work
					pauseButton.setTextColor(resources.getColor(R.color.primary_text));
					if (breakTimer != null) {
						breakTimer.cancel();
					}
					//add elapsed time to break time
					punchBreakTime += (punchPauseTime - punchBreakStartTime);
					punchStartTime = punchPauseTime;
					if (workTimer != null) {
						workTimer.cancel();
					}
					if (breakTimer != null) {
						breakTimer.cancel();
					}
					workTimer = new Timer();
					workTimer.schedule(new WorkTimerTask(), 0, 1000);
					punchState = STATE_STARTWORK;

				} else {
					// pause
					pauseButton.setTextColor(resources.getColor(R.color.theme_accent));
					breakTimeText.setVisibility(View.VISIBLE);
					if (workTimer != null) {
						workTimer.cancel();
					}
					if (breakTimer != null) {
						breakTimer.cancel();
					}
					// Pause: the break starts at the last work tick, and that stretch is added to
					// the banked work; for example, a stretch that began at S with its last tick
					// at S+1,800,000 adds 1,800,000 ms. This relies on the work timer having
					// ticked, and its first tick runs immediately.
					punchBreakStartTime = punchEndTime;

					punchDuringTime += (punchBreakStartTime - punchStartTime);
					breakTimer = new Timer();
					breakTimer.schedule(new BreakTimerTask(), 0, 1000);
					punchState = STATE_PAUSE;

				}
				// Both branches save the new state and update the break notification with the same
				// chronometer bases that restorePunchState uses.
				savePunchState();
				AppUtils.showBreakNotification(mainActivity, punchFirstStartTime, SystemClock.elapsedRealtime() - punchDuringTime, SystemClock.elapsedRealtime() - punchBreakTime);
				// refreshContent rebuilds the adapter so that it receives the newly created
				// workTimer.
				refreshContent();
				break;
			default:
				break;
		}
	}
	
	public final void updateSummaryLabels(){
		// The entry count comes from the list that is still loaded for the previously selected
		// day; hours and amount are reset to zero.
		String record = String.format(resources.getQuantityString(R.plurals.entry, times.size()),
				times.size());
		recordLabel.setText(record);
		hourLabel.setText(String.format(resources.getString(R.string.hours), "0"));
		amountLabel.setText(formatter.format(0));
	}
	
	/**
	 * Draw time in screen. Task run every second.
	 */
	public class WorkTimerTask extends TimerTask {

		public final Handler handler = new Handler();

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					punchEndTime = Calendar.getInstance().getTimeInMillis();
					durationText.setText(timeFormat.format(punchEndTime - punchStartTime + punchDuringTime));
				}
			});
		}
	}

	/**
	 * Draw break time in screen. Task run every second.
	 */
	public class BreakTimerTask extends TimerTask {

		public final Handler handler = new Handler();

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
				    punchPauseTime = Calendar.getInstance().getTimeInMillis();
                    punchEndTime = punchPauseTime;
					breakTimeText.setText(timeFormat.format(punchEndTime - punchBreakStartTime + punchBreakTime));
				}
			});
		}
	}

	/**
	 * The parameter shadows the field, which is left unchanged. Entries are reloaded for the
	 * field's day only when both dates fall in the same year and month; otherwise the list is
	 * cleared. Failures are sent to Crashlytics and App Center.
	 */
	public void showDate(String selectedDate) {
		String[] tempArray = DateUtil.getMonthRange(selectedDate);
		dateTitle.setText(DateUtil.formatDateTitle(mainActivity, selectedDate));
		CalendarInfo calendarInfo = timeManager.loadCalendarInfo(tempArray[0], tempArray[1]);
		hourTitle.setText("(" + AppUtils.formatDurationUnit(resources, calendarInfo.getHours(), hourFormat)
				+ ")");
		try {
			if (DateUtil.getYearMonth(selectedDate).equals(
                    DateUtil.getYearMonth(this.selectedDate))) {
				needsReload = false;
				loadTimes();
			} else {
				// clear data before add
				times.clear();
			}
			refreshContent();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			Crashes.trackError(e,null,null);
		}

	}

	@Override
	public void onPause() {
		// The idle state is already saved by punch-out, so only working or paused state is saved
		// here.
		if (punchState != STATE_INIT) {
			savePunchState();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// State is restored before refreshContent, because refreshContent checks punchState before
		// showing the rating prompt.
		restorePunchState();
		loadTimes();
		refreshContent();
		dateTitle.setText(DateUtil.formatDateTitle(mainActivity, selectedDate));
		String[] tempArray = DateUtil.getMonthRange(selectedDate);
		CalendarInfo calendarInfo = timeManager.loadCalendarInfo(tempArray[0], tempArray[1]);
		hourTitle.setText("(" + AppUtils.formatDurationUnit(resources, calendarInfo.getHours(), hourFormat)
				+ ")");
		// The weekday row always starts with name 0, then runs from firstDayofWeek to the end,
		// then from 1 up to firstDayofWeek - 1. For example, with 8 names and firstDayofWeek 2,
		// the order is 0,2,3,4,5,6,7,1. Each cell has weight 1, so all cells share the width
		// equally.
		String[] shortWeekDayName = resources.getStringArray(R.array.shortWeekDayName);
		int firstDayofWeek = settings.getFirstDayOfWeek();
		weekDayLayout.removeAllViews();
		TextView view0 = new TextView(mainActivity);
		view0.setText(shortWeekDayName[0]);
		view0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		view0.setTextSize(12);
		view0.setGravity(Gravity.CENTER);
		weekDayLayout.addView(view0);
		for (int i = firstDayofWeek; i < shortWeekDayName.length; i++) {
			TextView view = new TextView(mainActivity);
			view.setText(shortWeekDayName[i]);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			view.setTextSize(12);
			view.setGravity(Gravity.CENTER);
			weekDayLayout.addView(view);
		}
		for (int i = 1; i < firstDayofWeek; i++) {
			TextView view = new TextView(mainActivity);
			view.setText(shortWeekDayName[i]);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			view.setTextSize(12);
			view.setGravity(Gravity.CENTER);
			weekDayLayout.addView(view);
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {


		switch (item.getItemId()){
			// Update loads the punched-in entry by its uid in `prefs` and opens it in the editor.
			// It still returns true when no uid is stored.
			case R.id.menuUpdate:
				String uid = prefs.getString("punchTimeUid",
						"");
				if(!TextUtils.isEmpty(uid)){
					timeManager.dataManager.execute(new TimeLoadAction(timeManager, uid));
					Time time = timeManager.currentTime;

					Navigator.startWorkTimeAddInNewTask(mainActivity, time);
				}
				return true;
			default:
				return false;
		}
	}



}
