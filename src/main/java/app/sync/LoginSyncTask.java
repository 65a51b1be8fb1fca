/*
 * Signs an account in on the login screen and prepares local data in two steps: loadData first,
 * then onLoadFinished, which reads the synced and serviceAccount fields loadData set. loadData
 * sends the account with this device's Android id to the login service. An install count of 1
 * seeds preferences and demo records. Any other count downloads the web backup and replays it into
 * the local database through transferHelper. onLoadFinished then either signs out, shows a failure
 * toast, or stores version preferences, requests a sync, opens the main screen and closes the
 * login screen; on a first install it also applies default currency and format settings.
 */
package app.sync;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.Currency;
import com.dormevo.finance.library.bean.Device;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.LoginActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.TransferData;
import com.dormevo.timesheet.bean.TransferVersion;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.microsoft.appcenter.crashes.Crashes;

import app.db.task.ClientRepo;
import app.db.task.ClientSaveAction;
import app.db.task.ExpenseCategoryRepo;
import app.db.task.ExpenseCategoryRepo.SaveExpenseCategoryTask;
import app.db.task.PreferenceSaver;
import app.db.task.PreferenceUpdateAction;
import app.db.task.ProjectRepo;
import app.db.task.ProjectRepo.SaveProjectTask;
import app.db.task.SyncWriter;
import app.db.task.TableResetTask;
import app.db.task.TableTransferTask;
import app.db.task.TagLoader;
import app.db.task.TagLoader.TagSaveTask;
import app.database.DaoManager;
import app.database.PreferenceDao;
import app.database.TimesheetDatabase;
import app.defaults.DefaultSettings;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.DatabaseUpgrader;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.prefs.SettingsLoader;
import app.resources.db.DbHelper;
import app.sync2.TransferTypes;
import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Handles logic for login task.
 */
public class LoginSyncTask implements HolidayLoadable {

    /**
     * Login screen whose helpers (preferences, settings, sign-in, account) all calls here go
     * through.
     */
    public final LoginActivity activity;
    /**
     * Account sent to the login service; loadData attaches a Device to it before sending.
     */
    public final Account account;
    /**
     * Writer that the backup-restore path uses both to reset the tables and to replay each
     * downloaded table.
     */
    public SyncWriter transferHelper;
    /**
     * Set to true for a rejected login and at the end of one of the two success paths in loadData;
     * onLoadFinished reads it together with serviceAccount.
     */
    public boolean synced;
    /**
     * Account returned by the login service; set only when the status is "1", so null here after a
     * finished load means the login was rejected.
     */
    public Account serviceAccount;

    public LoginSyncTask(LoginActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
        synced = false;
    }

    /**
     * Runs after loadData. A rejected login leaves serviceAccount null and signs out; no answer or
     * a failed download leaves synced false and shows only the toast.
     */
    @Override
    public void onLoadFinished() {
        // synced stays false when the login call gave no status, or when the backup download
        // failed or gave another status, so those cases end in the toast.
        if (synced) {
            if (serviceAccount == null) {
                // sign out if login failed
                activity.signInHelper.signOut();
                Snackbar.make(activity.findViewById(R.id.main_layout), R.string.msg_login_fail, Snackbar.LENGTH_SHORT).show();
            } else {
                // The same repository serves the first-install defaults and both version writes
                // below.
                PreferenceRepository repo = new PreferenceRepository(activity);
                // Matches the first-install branch in loadData, so default currency and format
                // settings are written only for an install count of exactly 1.
                if (serviceAccount.getInstallCount() == 1) {
                    setDefaultCurrencyInfo(repo);
                }

                // The leading empty string makes every + a string concatenation; account and
                // device ids that print as 5 and 7 give the key "57com.dormevo.timesheet".
                Preference version = new Preference("String",
                        "" + activity.preferenceHelper.getAccountId() + activity.preferenceHelper.getDeviceId() + "com.dormevo.timesheet", "4.10.1");
                PreferenceSaver versionSaver = repo.preferenceSaver;
                // The update is handed to the saver's dataManager rather than written directly;
                // the database-version entry below follows the same pattern with its own key
                // suffix.
                versionSaver.dataManager.execute(new PreferenceUpdateAction(versionSaver, version));
                Preference dbVersion = new Preference("Integer",
                        "" + activity.preferenceHelper.getAccountId() + activity.preferenceHelper.getDeviceId() + "databaseVersion", "42");
                PreferenceSaver dbVersionSaver = repo.preferenceSaver;
                dbVersionSaver.dataManager.execute(new PreferenceUpdateAction(dbVersionSaver, dbVersion));
                // Asks for an immediate sync for the signed-in email before leaving the login
                // screen.
                AppUtils.requestSyncNow(activity, 0, serviceAccount.getEmail());
                // The main screen starts first and then the login activity is finished, so Back
                // from the main screen does not return to login.
                Navigator.startMain(activity);
                activity.finish();
            }
        } else {
            Toast.makeText(activity, R.string.mgs_sync_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the default currency row for the code DateUtil.loadDefaults supplies, commits ten
     * format and currency keys to the settings preferences, sets tax rate and name through the
     * settings helpers, and then passes the ten keys to the repository.
     */
    private void setDefaultCurrencyInfo(PreferenceRepository repo) {
        // apply the default values of the settings screen once
        androidx.preference.PreferenceManager.setDefaultValues(activity, R.xml.preference_setting, false);
        // set default currency information
        DefaultSettings settings = DateUtil.loadDefaults(activity);
        // A fresh helper whose database holds the currency table queried next.
        DbHelper dbHelper = new DbHelper(activity);
        String currencyCode = settings.currencyCode;
        Currency currency = null;
        // Selects rows whose currencyCode equals the default code, ordered by code; String.valueOf
        // turns a null code into the text "null".
        Cursor cursor = dbHelper.database.query(false, "currency", DbHelper.CURRENCY_COLUMNS,
                "currencyCode=?", new String[]{String.valueOf(currencyCode)}, null, null, "currencyCode asc", null);
        // Only the first matching row is read; with no match, currency keeps its null value.
        if (cursor.moveToFirst()) {
            String sign = cursor.getString(1);
            String desc = cursor.getString(2);
            // Any nonzero stored value counts as default: 1 gives true, 0 gives false.
            boolean isDefault = cursor.getInt(3) != 0;
            currency = new Currency();
            currency.setCode(currencyCode);
            currency.setSign(sign);
            currency.setDesc(desc);
            currency.setDefault(isDefault);
        }
        cursor.close();

        // save default settings
        SharedPreferences.Editor codeEditor = activity.settings.prefs.edit();
        // Each editor is committed at once; commit writes synchronously, so all ten keys are
        // stored before the savePreference calls below.
        codeEditor.putString("prefCurrencyCode", currency.getCode());
        codeEditor.commit();
        SharedPreferences.Editor signEditor = activity.settings.prefs.edit();
        signEditor.putString("prefCurrencySign", currency.getSign());
        signEditor.commit();
        // Tax rate and tax name go through the settings helpers and are not among the keys passed
        // to savePreference.
        activity.settings.setFloat(Invoice.prefTaxRate, settings.taxRate);
        activity.settings.setString(Invoice.prefTaxName, settings.taxName);
        SharedPreferences.Editor dateEditor = activity.settings.prefs.edit();
        dateEditor.putString("prefDateFormat", settings.dateFormat);
        dateEditor.commit();
        SharedPreferences.Editor timeEditor = activity.settings.prefs.edit();
        timeEditor.putBoolean("prefTimeFormat", settings.timeFormat);
        timeEditor.commit();
        SharedPreferences.Editor hourEditor = activity.settings.prefs.edit();
        hourEditor.putBoolean("prefHourFormat", settings.hourFormat);
        hourEditor.commit();
        SharedPreferences.Editor weekEditor = activity.settings.prefs.edit();
        // Appending an empty string stores the first day of week as text, so 2 is saved as "2".
        weekEditor.putString("prefFirstDayOfWeek", settings.firstDayOfWeek + "");
        weekEditor.commit();
        SharedPreferences.Editor amountEditor = activity.settings.prefs.edit();
        amountEditor.putInt("prefAmountFormatType", settings.amountFormatType);
        amountEditor.commit();
        SharedPreferences.Editor decimalEditor = activity.settings.prefs.edit();
        decimalEditor.putInt("prefDecimalPlace", settings.decimalPlace);
        decimalEditor.commit();
        SharedPreferences.Editor mileageEditor = activity.settings.prefs.edit();
        mileageEditor.putString("prefMileageUnit", settings.mileageUnit);
        mileageEditor.commit();
        SharedPreferences.Editor paperEditor = activity.settings.prefs.edit();
        paperEditor.putInt("prefPaperSize", settings.paperSize);
        paperEditor.commit();

        // The ten names here match, one for one, the keys committed above.
        repo.savePreference("prefCurrencyCode");
        repo.savePreference("prefCurrencySign");
        repo.savePreference("prefDateFormat");
        repo.savePreference("prefTimeFormat");
        repo.savePreference("prefHourFormat");
        repo.savePreference("prefFirstDayOfWeek");
        repo.savePreference("prefAmountFormatType");
        repo.savePreference("prefDecimalPlace");
        repo.savePreference("prefMileageUnit");
        repo.savePreference("prefPaperSize");
    }

    /**
     * Attaches a device, logs in, then takes one of three paths: rejected login, first install
     * with demo data, or restore from the web backup; each success path ends by setting synced.
     */
    @Override
    public void loadData() {
        Device device = new Device();
        String androidId;
        // A failure reading the Android id is printed and leaves the device id null rather than
        // stopping the login.
        try {
            androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            androidId = null;
        }
        device.setAndroidId(androidId);
        // The device must be on the account before loginAccount, which sends this account.
        account.setDevice(device);

        DateUtil.log("Login email:" + account.getEmail());

        // Created before the login call, but used only when the backup is restored.
        transferHelper = new SyncWriter(activity);
        // The result map carries the status under "serviceStatus" and the account under
        // "serviceData".
        Map<String, Object> servicesMap = activity.accountHelper.loginAccount(account);
        // Only status "1" continues; any other answer is a rejected login, which leaves
        // serviceAccount null and sets synced, and no answer leaves synced false.
        String serviceStatus = (String) servicesMap.get("serviceStatus");
        if (serviceStatus != null && !"1".equals(serviceStatus)) {
            synced = true;
        } else if ("1".equals(serviceStatus)) {
            // Stored in the field so onLoadFinished can tell a successful login from a rejected
            // one.
            serviceAccount = (Account) servicesMap.get("serviceData");
            // A count of exactly 1 seeds a new install; any other count, such as 2, restores the
            // existing backup.
            if (serviceAccount.getInstallCount() == 1) {
                // First install: save account info and create demo data
                Device serviceDevice = serviceAccount.getDevice();

                // Stores the login identity first, since the preference keys written in
                // onLoadFinished are built from the account and device ids set here.
                activity.preferenceHelper.setLoginName(serviceAccount.getUserName());
                activity.preferenceHelper.setLoginEmail(serviceAccount.getEmail());
                activity.preferenceHelper.setAccountId(serviceAccount.getId());
                activity.preferenceHelper.setDeviceId(serviceDevice.getId());

                // Save Install Count
                SharedPreferences.Editor countEditor = activity.preferenceHelper.prefs.edit();
                countEditor.putInt("prefInstallCount", serviceAccount.getInstallCount());
                countEditor.commit();
                // Every value in the resource array becomes selected; the set drops any repeated
                // value.
                String[] exportData = activity.preferenceHelper.context.getResources().getStringArray(R.array.exportDataValue);
                HashSet<String> exportSet = new HashSet<>(Arrays.asList(exportData));
                SharedPreferences.Editor exportEditor = activity.preferenceHelper.prefs.edit();
                exportEditor.putStringSet("prefExportData", exportSet);
                exportEditor.commit();
                String[] invoiceData = activity.preferenceHelper.context.getResources().getStringArray(R.array.invoiceDataValue);
                HashSet<String> invoiceSet = new HashSet<>(Arrays.asList(invoiceData));
                SharedPreferences.Editor invoiceEditor = activity.preferenceHelper.prefs.edit();
                invoiceEditor.putStringSet("prefInvoiceData", invoiceSet);
                invoiceEditor.commit();

                // The database stays open while the demo records are created and is closed after
                // the last tag is handed to its loader.
                TimesheetDatabase.getInstance().open();
                // load resources and preferences, and create the preference dao
                activity.getResources();
                // Only warms the default preferences; the result is not kept.
                PreferenceManager.getDefaultSharedPreferences(activity);
                PreferenceManager.getDefaultSharedPreferences(activity);
                // A preference dao is built on the manager's own database only when the manager
                // has none yet.
                DaoManager daoManager = new DaoManager();
                if (daoManager.preferenceDao == null) {
                    daoManager.preferenceDao = new PreferenceDao(daoManager.getDatabase());
                }
                new SettingsLoader(activity);
                activity.getResources();
                PreferenceManager.getDefaultSharedPreferences(activity);
                activity.getResources();
                ClientRepo clientRepo = new ClientRepo(activity);
                Client client = new Client();
                client.setName(activity.getString(R.string.demoClientName));
                // Each demo record is saved by wrapping it in a save action and passing it to its
                // repository's dataManager; projects, categories and tags follow the same pattern.
                clientRepo.dataManager.execute(new ClientSaveAction(clientRepo, client));

                ProjectRepo projectRepo = new ProjectRepo(activity);
                Project p = new Project();
                p.setName(activity.getString(R.string.demoProjectNameHourRate));
                p.setStartTime("09:00");
                p.setEndTime("17:00");
                p.setPrice(10);
                p.setRateType((short) 0);
                // First demo project: price 10 with rate type 0; the next one uses price 100 with
                // rate type 1, and both run 09:00 to 17:00.
                projectRepo.dataManager.execute(new SaveProjectTask(projectRepo, p));
                p = new Project();
                p.setName(activity.getString(R.string.demoProjectNameFlatRate));
                p.setStartTime("09:00");
                p.setEndTime("17:00");
                p.setPrice(100);
                p.setRateType((short) 1);
                projectRepo.dataManager.execute(new SaveProjectTask(projectRepo, p));
                // project with ot
                p = new Project();
                p.setName(activity.getString(R.string.demoProjectNameOvertime));
                p.setStartTime("09:00");
                p.setEndTime("19:00");
                p.setPrice(10);
                p.setRateType((short) 0);
                // This project runs 09:00 to 19:00 and sets overtime type 1 with tiers at 8 and 10
                // (rates 125 and 150) and weekend and holiday rates of 150.
                p.setOtType(1);
                p.setDailyOtHr1(8);
                p.setDailyOtRate1(125);
                p.setDailyOtHr2(10);
                p.setDailyOtRate2(150);
                p.setWeekendOtRate(150);
                p.setHolidayOtRate(150);
                projectRepo.dataManager.execute(new SaveProjectTask(projectRepo, p));
                // unpaid
                p = new Project();
                p.setName(activity.getString(R.string.demoProjectNameUnpaid));
                p.setStartTime("09:00");
                p.setEndTime("17:00");
                // The unpaid project sets no price or rate type, so it keeps whatever defaults
                // Project has.
                projectRepo.dataManager.execute(new SaveProjectTask(projectRepo, p));

                // expense category
                ExpenseCategoryRepo expenseCategoryRepo = new ExpenseCategoryRepo(activity);
                // Seven categories follow: six with type 0 and a final deduction with type 1; the
                // first three use amount type 0 and the last four use amount type 1.
                ExpenseCategory ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName1));
                ec.setType(0);
                ec.setAmountType(0);
                ec.setAmount(10);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName2));
                ec.setType(0);
                ec.setAmountType(0);
                ec.setAmount(20);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName3));
                ec.setType(0);
                ec.setAmountType(0);
                ec.setAmount(20);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName4));
                ec.setType(0);
                ec.setAmountType(1);
                ec.setAmount(10);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName5));
                ec.setType(0);
                ec.setAmountType(1);
                ec.setAmount(30);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryExpenseName6));
                ec.setType(0);
                ec.setAmountType(1);
                ec.setAmount(10);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));
                // deduction
                ec = new ExpenseCategory();
                ec.setName(activity.getString(R.string.demoExpenseCategoryDeductionName1));
                ec.setType(1);
                ec.setAmountType(1);
                ec.setAmount(10);
                expenseCategoryRepo.dataManager.execute(new SaveExpenseCategoryTask(expenseCategoryRepo, ec));

                TagLoader tagLoader = new TagLoader(activity);
                Tag t = new Tag();
                t.setName(activity.getString(R.string.demoTag1));
                // Each of the four demo tags takes its color from a different color resource.
                t.setColor(activity.getResources().getColor(R.color.color1));
                tagLoader.dataManager.execute(new TagSaveTask(tagLoader, t));
                t = new Tag();
                t.setName(activity.getString(R.string.demoTag2));
                t.setColor(activity.getResources().getColor(R.color.color10));
                tagLoader.dataManager.execute(new TagSaveTask(tagLoader, t));
                t = new Tag();
                t.setName(activity.getString(R.string.demoTag3));
                t.setColor(activity.getResources().getColor(R.color.color13));
                tagLoader.dataManager.execute(new TagSaveTask(tagLoader, t));
                t = new Tag();
                t.setName(activity.getString(R.string.demoTag4));
                t.setColor(activity.getResources().getColor(R.color.color25));
                tagLoader.dataManager.execute(new TagSaveTask(tagLoader, t));

                // Closes the database opened at the start of this branch, then marks the load as
                // synced.
                TimesheetDatabase.getInstance().close();
                synced = true;
            } else {
                // Download web backup data
                TransferTypes syncService = activity.signInHelper;
                // Stays empty if the request throws, so the status read below is null, the restore
                // is skipped and synced stays false.
                Map<String, Object> dataMaps = new HashMap<>();
                try {
                    // Asks the sync service for the backup and receives the JSON response as text.
                    String response = syncService.httpClient.request("https://util.sync.example/timesheet/syncDataV2Service/downloadData.action");
                    // Only a response containing "tableList" is parsed as a backup; any other
                    // response text is stored as the status itself.
                    if (AppUtils.hasKey(response, "tableList")) {
                        Gson gson = new Gson();
                        // The whole response is parsed once for the table list, last sync time and
                        // a map of per-table JSON strings.
                        TransferVersion downloaded = gson.fromJson(response, TransferVersion.class);
                        ArrayList<TransferData> dataList = new ArrayList<>();
                        downloaded.setTransferDataList(dataList);
                        List<String> tableNames = downloaded.getTableList();
                        Map transferDataMap = downloaded.getTransferDataMap();
                        // Each table name's JSON string is parsed into the class getTransferType
                        // gives for that name; the list keeps table-list order, so two names give
                        // two entries in the same order.
                        for (int i = 0; i < tableNames.size(); i++) {
                            String tableName = tableNames.get(i);
                            dataList.add((TransferData) gson.fromJson((String) transferDataMap.get(tableName), syncService.getTransferType(tableName)));
                        }
                        // Status "1" is set only after every table has parsed, so a parse failure
                        // skips the restore.
                        dataMaps.put("serviceData", downloaded);
                        dataMaps.put("serviceStatus", "1");
                    } else {
                        dataMaps.put("serviceStatus", response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error is reported to Crashlytics and App Center, and the method carries
                    // on to the status check.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }

                String serviceStatus1 = (String) dataMaps.get("serviceStatus");
                // Local data is replaced only when the download produced a parsed backup.
                if ("1".equals(serviceStatus1)) {
                    // Reset Preferences value before save
                    SharedPreferences.Editor resetEditor = activity.preferenceHelper.prefs.edit();
                    // Clears all of preferenceHelper's preferences before the restore; the login
                    // fields are written again below.
                    resetEditor.clear();
                    // Committed synchronously, so the clear is done before the new login values
                    // are written below.
                    resetEditor.commit();

                    // Reset database
                    transferHelper.dataManager.execute(new TableResetTask(transferHelper));

                    // The reset task is handed to the same dataManager before any table task, and
                    // tables follow in download order.
                    TransferVersion webBackUpData = (TransferVersion) dataMaps.get("serviceData");
                    List<TransferData> tableList = webBackUpData.getTransferDataList();
                    for (int i = 0; i < tableList.size(); i++) {
                        TransferData tableData = tableList.get(i);
                        // All tables use the one shared writer.
                        SyncWriter writer = transferHelper;
                        // Sync data to local
                        writer.dataManager.execute(new TableTransferTask(writer, tableData));
                    }
                    //get sync time
                    long updateSyncTime = webBackUpData.getLastSyncTime();
                    // The backup's last sync time is stored together with the current time since
                    // boot, taken from elapsedRealtime.
                    activity.preferenceHelper.setSyncTime(updateSyncTime);
                    activity.preferenceHelper.setElapsedTime(SystemClock.elapsedRealtime());

                    // Save User Name
                    Device serviceDevice = serviceAccount.getDevice();

                    // Writes the login identity again after the clear, from the account the login
                    // service returned.
                    activity.preferenceHelper.setLoginName(serviceAccount.getUserName());
                    activity.preferenceHelper.setLoginEmail(serviceAccount.getEmail());
                    activity.preferenceHelper.setAccountId(serviceAccount.getId());
                    activity.preferenceHelper.setDeviceId(serviceDevice.getId());

                    // Save Install Count
                    SharedPreferences.Editor countEditor = activity.preferenceHelper.prefs.edit();
                    // The install count is restored the same way as on a first install.
                    countEditor.putInt("prefInstallCount", serviceAccount.getInstallCount());
                    countEditor.commit();
                    // After the restore, the upgrader runs on the open database, which is then
                    // closed.
                    SQLiteDatabase database = TimesheetDatabase.getInstance().open();
                    new DatabaseUpgrader(database, activity).upgrade();
                    TimesheetDatabase.getInstance().close();
                    // Set only once the whole restore sequence has run.
                    synced = true;
                }
            }
        }
    }

}
