/*
 * Shows and edits the holidays of one year for the holiday country and language chosen in
 * settings; the year is the current year plus the page position. onCreate and onActivityCreated
 * set up the activity, preferences, date pattern and repositories, and onResume calls onAction.
 * onAction looks up the stored master record for that year and, if one exists, loads its details
 * on a background task through HolidayListCallback. Adding a holiday, importing a year, and
 * editing or deleting a row all end by calling onAction again, so the list reloads after each
 * change.
 */
package app.ui.fragment;

import app.util.DateUtil;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.finance.library.bean.HolidayDetail;
import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMaster;
import com.dormevo.finance.library.bean.HolidayMasterSync;
import com.dormevo.timesheet.HolidayActivity;
import com.dormevo.timesheet.R;

import app.db.task.HolidayDetailRepo;
import app.db.task.HolidayMasterRepo;
import app.db.task.SaveHolidayMasterTask;
import app.db.task.UpdateHolidayMasterTask;
import app.dialog.BaseDialog;
import app.dialog.BaseDialog.DialogShowListener;
import app.dialog.PageFragment;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoader;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.ui.dialog.HolidayEditDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * holiday fragment.
 */
public class HolidayFragment extends PageFragment implements PageFragment.ActionListener {

	/**
	 * Rows behind the list; onItemClick picks the tapped holiday from it by index, so it must
	 * match what the list shows.
	 */
	public List<HolidayDetailSync> holidayDetails;
	public HolidayMasterRepo holidayMasterRepo;
	public HolidayDetailRepo holidayRepo;

	public HolidayAdapter holidayAdapter;
	/**
	 * Master record for the displayed year; onAction sets it to null when none is stored for the
	 * key, and the add action then creates one.
	 */
	public HolidayMasterSync holidaySync;
	public AppPreferences settings;
	/**
	 * Short date pattern built in onActivityCreated from the date format setting; the adapter
	 * appends a weekday field to it.
	 */
	public String dateFormat;
	public Resources resources;

	public View rootView;
	public TextView emptyView;
	public ListView listView;
	public HolidayActivity activity;

	/**
	 * Depends on activity, resources and settings being set in onCreate first; if this runs before onCreate,
	 * reading settings throws NullPointerException.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		holidayRepo = new HolidayDetailRepo(activity);
		holidayMasterRepo = new HolidayMasterRepo(activity);
		dateFormat = AppUtils.toShortDateFormat(resources, settings.getDateFormat());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HolidayActivity) getActivity();
		resources = activity.getResources();
		settings = new AppPreferences(activity);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.holiday_fragment, menu);
		// A negative page position hides the import action, so import is offered only for the
		// current year and later ones.
		if (position < 0) {
			menu.findItem(R.id.menu_import).setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_holiday, container, false);
		listView = rootView.findViewById(R.id.listView);
		emptyView = rootView.findViewById(R.id.emptyView);
		TextView tvReportPeriod = rootView.findViewById(R.id.lbPeriod);
		// The header shows the page's year as a plain number; for example, position 2 shows the
		// year two after the current one.
		tvReportPeriod.setText("" + (DateUtil.getCurrentYear() + position));
		return rootView;
	}

	@Override
	public void onAction() {
		// The lookup key is the chosen holiday country, the language code from the language
		// preference and the current year plus position, the same key the add and import actions
		// build.
		HolidayMasterSync sync = holidayMasterRepo.holidayMasterDao.fetchSync(settings.getChosenHoliday(),
				AppUtils.languageCodeFromPref(settings.getLanguage()), DateUtil.getCurrentYear() + position);
		// The repository and the fragment keep the same master, or both keep null.
		holidayMasterRepo.holidayMasterSync = sync;
		holidaySync = sync;
		// With no master the load task is not started, so the list keeps what it showed before.
		if (holidaySync != null) {
			HolidayListCallback callback = new HolidayListCallback(this);
			HolidayLoadTask task = new HolidayLoadTask(callback, activity, true);
			// The thread pool executor keeps this load from queuing behind other AsyncTasks on the
			// default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_add:
				// For a year with no master, a master is created and saved in a transaction first,
				// because the new detail links to it by uid.
				if (holidaySync == null) {
					holidaySync = new HolidayMasterSync();
					holidaySync.setCountry(settings.getChosenHoliday());
					holidaySync.setLanguage(AppUtils.languageCodeFromPref(settings.getLanguage()));
					holidaySync.setYear(DateUtil.getCurrentYear() + position);
					// The name joins country, language and year with underscores; for example,
					// country US, language en and year Y give "US_en_Y".
					holidaySync.setName(holidaySync.getCountry() + "_" + holidaySync.getLanguage() + "_"
							+ holidaySync.getYear());
					UpdateHolidayMasterTask updateTranx = new UpdateHolidayMasterTask(holidayMasterRepo, holidaySync);
					holidayMasterRepo.daoManager.executeInTransaction(updateTranx);
				}

				HolidayDetailSync holidayDetailSync = new HolidayDetailSync();
				holidayDetailSync.setCalendarUid(holidaySync.getUid());
				// The default start date is today moved by position years, formatted as yyyy-MM-dd
				// in US locale; position 1 gives the same month and day next year.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, position);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String date = sdf.format(calendar.getTime());
				holidayDetailSync.setStartDate(date);

				BaseDialog holidayEditDialog = new HolidayEditDialog(activity, holidayDetailSync);
				holidayEditDialog.resultListener = new BaseDialog.ResultListener() {
					@Override
					public void onResult(Object bean) {
						onAction();
					}
				};
				holidayEditDialog.dialog.setOnShowListener(new DialogShowListener(holidayEditDialog));
				holidayEditDialog.dialog.show();
				return true;
			case R.id.menu_import:
				HolidayMaster holidayMaster = new HolidayMaster();
				holidayMaster.setCountry(settings.getChosenHoliday());
				holidayMaster.setLanguage(AppUtils.languageCodeFromPref(settings.getLanguage()));
				holidayMaster.setYear(DateUtil.getCurrentYear() + position);
				boolean remoteHoliday = holidayMasterRepo.holidayExist(holidayMaster.getCountry(),
						holidayMaster.getLanguage(), holidayMaster.getYear());
				HolidayLoader holidayLoader = new HolidayLoader(activity, holidayMaster, remoteHoliday);
				HolidayLoadTask holidayLoadTask = new HolidayLoadTask(holidayLoader, activity, false);
				holidayLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				holidayLoader.listener = new HolidayLoader.OnHolidayLoadedListener() {

					@Override
					public void onHolidayLoaded(HolidayMaster holidayMaster) {
						// A loaded master with an empty name is ignored; otherwise it is saved
						// with its detail list in one transaction, a success toast is shown and
						// the list reloads.
						if (!TextUtils.isEmpty(holidayMaster.getName())) {
							List<HolidayDetail> holidayDetails = holidayMaster.getHolidayDetailList();
							SaveHolidayMasterTask tranx = new SaveHolidayMasterTask(holidayMasterRepo, holidayMaster,
									holidayDetails);
							holidayMasterRepo.daoManager.executeInTransaction(tranx);
							Toast.makeText(activity, R.string.msgUpdateTranxSuccess, Toast.LENGTH_LONG).show();
							onAction();
						}
					}
				};
				return true;
			default:
				// Returning false leaves other menu items to other handlers.
				return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the page resumes, so changes made elsewhere appear.
		onAction();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here position is the tapped row index, which shadows the fragment's page offset of the
		// same name.
		HolidayDetailSync holidayDetailSync = holidayDetails.get(position);
		BaseDialog holidayEditDialog = new HolidayEditDialog(activity, holidayDetailSync);
		holidayEditDialog.resultListener = new BaseDialog.ResultListener() {
			@Override
			public void onResult(Object bean) {
				onAction();
			}
		};
		holidayEditDialog.dialog.setOnShowListener(new DialogShowListener(holidayEditDialog));
		// Deleting from the dialog also reloads, so the removed row disappears.
		holidayEditDialog.deleteListener = new BaseDialog.DeleteListener() {
			@Override
			public void onDelete() {
				onAction();
			}
		};
		holidayEditDialog.dialog.show();
	}

	/**
	 * Adapter over the list given at construction; each item's id is simply its row index.
	 */
	public class HolidayAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		public List<HolidayDetailSync> holidays;

		public HolidayAdapter(Context context, List<HolidayDetailSync> holidays) {
			this.holidays = holidays;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return holidays.size();
		}

		@Override
		public Object getItem(int position) {
			return holidays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolidayViewHolder holder = null;

			// New rows are inflated and their two text views cached in the tag; recycled rows
			// reuse that cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_holiday_list_item, parent, false);
				holder = new HolidayViewHolder();
				holder.nameView = convertView.findViewById(R.id.tvName);
				holder.dateView = convertView.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (HolidayViewHolder) convertView.getTag();
			}

			HolidayDetailSync holidayDetail = holidays.get(position);

			holder.nameView.setText(holidayDetail.getName());
			String startDateStr = holidayDetail.getStartDate();
			// Appending " E", the day-of-week field in date patterns, shows each date with its
			// weekday name.
			String formattedDate = DateUtil.formatDate(startDateStr, dateFormat + " E");
			holder.dateView.setText(formattedDate);
			return convertView;
		}

		public class HolidayViewHolder {
			public TextView nameView;
			public TextView dateView;
		}
	}
}
