/*
 * Runs the app's settings screen. It inflates a preference XML, keeps a field for each preference
 * it touches, and answers clicks by opening dialogs, date pickers, the system folder picker or
 * other activities. Dialog results are written through appSettings' preferences, and the matching
 * summary is then refreshed. onResume rebuilds every summary from stored values, and
 * onSharedPreferenceChanged refreshes summaries, reloads holiday data or restarts the app when a
 * stored value changes. Calls must come in lifecycle order: onAttach stores the activity,
 * onCreatePreferences finds the preferences and the screen, onActivityCreated builds the helpers
 * and registers the change listener, and onDestroy unregisters it.
 */
package app.ui.fragment;

import app.util.DateUtil;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.common.ChangelogReader;
import app.common.ChangelogReader.ListStyle;
import app.common.CurrencyFormatter;
import app.common.UiUtils;
import app.db.task.HolidayMasterRepo;
import app.db.task.SaveHolidayMasterTask;
import app.dialog.BaseDialog;
import app.dialog.BaseDialog.DialogShowListener;
import app.dialog.ChangeLogDialog;
import app.dialog.TextInputDialog;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoader;
import app.holiday.HolidayLoader.OnHolidayLoadedListener;
import app.holiday.SilentHolidayLoadTask;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.prefs.ExportFieldLabels;
import app.prefs.Navigator;
import app.prefs.PreferenceRepository;
import app.resources.HelpResourceIds;
import app.resources.MiscResourceIds;
import app.resources2.StringResourceIds;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.MultiChoiceDialog;
import app.ui.dialog.SemiMonthDialog;
import app.ui.dialog.TaxNumDialog;
import app.ui.dialog.TaxSettingDialog;

import com.dormevo.finance.library.bean.HolidayDetail;
import com.dormevo.finance.library.bean.HolidayMaster;
import com.dormevo.timesheet.CurrencyFormatActivity;
import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.HelpActivity;
import com.dormevo.timesheet.HolidayActivity;
import com.dormevo.timesheet.InvoiceRenameFieldActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.SettingActivity;
import com.dormevo.timesheet.bean.InvoiceFieldName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own click listener and its own shared-preference listener. Both callbacks
 * tell preferences apart by reference comparison against the fields below, so a preference that is
 * never stored in a field cannot be matched.
 */
public class SettingsFragment2 extends PreferenceFragmentCompat
    implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created in onActivityCreated, not in onCreatePreferences. The click handlers, result
     * listeners and onResume all read it, so they depend on that step having run first.
     */
    public AppPreferences appSettings;
    public CurrencyFormatter currencyFormatter;
    /**
     * Set in onAttach, before onCreatePreferences runs. It is the context for every dialog, helper
     * and repository created here.
     */
    public SettingActivity settingActivity;
    /**
     * Set at the end of onCreatePreferences. onActivityCreated uses its SharedPreferences to
     * register this fragment as a change listener, and onDestroy uses it to unregister.
     */
    public PreferenceScreen preferenceScreen;
    /**
     * The default shared preferences. The invoice remark is read directly from here, while most
     * other values are read through appSettings.
     */
    public SharedPreferences sharedPrefs;
    public Preference startBiweekPref;
    public Preference startFourWeekPref;
    public Preference taxPref;
    public Preference taxNumPref;
    public HolidayMasterRepo holidayRepository;
    public Resources resources;
    public Preference semiMonthPref;
    public Preference timeFormatPref;
    public Preference dateFormatPref;
    public Preference hourFormatPref;
    public Preference amountFormatPref;
    public Preference manageHolidayPref;
    public Preference subjectEmailInvoicePref;
    public ListPreference mileageUnitPref;
    public ListPreference langPref;
    public Preference invoiceRemarkPref;
    public Preference invoiceDataPref;
    public Preference exportDataPref;
    public Preference reportFileNamePref;
    public Preference invoiceRenameFieldPref;
    public Preference defaultEmailPref;
    public Preference translatorPref;
    public ListPreference firstDayOfWeekPref;
    public ListPreference chooseHolidayPref;
    public ListPreference defaultPeriodPref;
    /**
     * Turns a set of stored export or invoice data values into the summary text shown under those
     * two preferences.
     */
    public ExportFieldLabels listFormatter;
    public Navigator linkHelper;
    /**
     * Called with a preference key after that key's value changes, in the click results and in
     * onSharedPreferenceChanged.
     */
    public PreferenceRepository summaryUpdater;
    /**
     * themeNames and themeValues are parallel arrays loaded from resources: the name at index i
     * labels the value at index i. The theme dialog shows the names and stores the value at the
     * chosen index.
     */
    public String[] themeNames;
    public int[] themeValues;
    public Preference reportTitlePref;
    public Preference exportFolderPref;
    public Preference themePref;
    public Preference profilePref;
    public Preference expenseDeductionPref;
    public Preference privacyPolicyPref;
    public Preference helpPref;
    public Preference termsOfUsePref;
    public Preference logPref;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreatePreferences has already run during creation, so preferenceScreen is set when the
        // listener is registered below.
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(R.string.titleSetting);
        resources = getResources();
        // The helpers are built only once the host activity exists. Each one takes settingActivity
        // as its context.
        summaryUpdater = new PreferenceRepository(settingActivity);
        appSettings = new AppPreferences(settingActivity);
        linkHelper = new Navigator(settingActivity);
        listFormatter = new ExportFieldLabels(settingActivity);
        FinanceApp.app.refresh();

        // After this call, every write to these shared preferences reaches
        // onSharedPreferenceChanged until onDestroy unregisters it.
        preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request code 16 is the one the export-folder click
        // passes to startActivityForResult.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (requestCode == 16 && uri != null) {

                // Keeps only the read and write grant bits from the returned intent.
                // takePersistableUriPermission then keeps that access to the chosen folder after
                // the app restarts.
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                settingActivity.getContentResolver().takePersistableUriPermission(uri, flags);

                // The URI string is stored first and then read back through appSettings, so the
                // summary is built from the same value that later resumes use.
                SharedPreferences.Editor editor = appSettings.preferences.edit();
                editor.putString("prefExportFolderUri", uri.toString());
                editor.apply();
                String uriPath = appSettings.getExportFolderUri();
                // The summary shows the decoded part after "tree/". For example, a URI ending in
                // "tree/primary%3AReports" is shown as "primary:Reports".
                int index = uriPath.indexOf("tree/");
                exportFolderPref.setSummary(
                        Uri.decode(uriPath.substring(index + 5)));
            }
        }

        // The base class is called for every result, including ones handled above and ones with
        // other request codes.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to SettingActivity. Any other host activity fails here with
        // a ClassCastException.
        settingActivity = (SettingActivity) activity;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Each findPreference result below is dereferenced at once to attach the click listener.
        // Every key looked up this way must exist in the inflated XML, or a NullPointerException
        // follows.
        setPreferencesFromResource(R.xml.preference_setting, rootKey);

        invoiceRemarkPref = findPreference("prefInvoiceRemark");
        invoiceRemarkPref.setOnPreferenceClickListener(this);

        taxPref = findPreference("prefTax");
        taxPref.setOnPreferenceClickListener(this);

        taxNumPref = findPreference("preTaxNum");
        taxNumPref.setOnPreferenceClickListener(this);

        subjectEmailInvoicePref = findPreference("prefSubjectEmailInvoice");
        subjectEmailInvoicePref.setOnPreferenceClickListener(this);

        startFourWeekPref = findPreference("prefStartFourWeek");
        startFourWeekPref.setOnPreferenceClickListener(this);

        hourFormatPref = findPreference("prefNewHourFormat");
        hourFormatPref.setOnPreferenceClickListener(this);

        // The holiday choice gets no click listener. Its changes are handled in
        // onSharedPreferenceChanged after the list writes its value.
        chooseHolidayPref = (ListPreference) findPreference("prefChooseHoliday");
        manageHolidayPref = findPreference("prefManageHoliday");
        manageHolidayPref.setOnPreferenceClickListener(this);

        amountFormatPref = findPreference("prefAmountFormat");
        amountFormatPref.setOnPreferenceClickListener(this);

        profilePref = findPreference("prefProfile");
        profilePref.setOnPreferenceClickListener(this);

        dateFormatPref = findPreference("prefDateFormat");
        dateFormatPref.setOnPreferenceClickListener(this);

        // The time format also has no click listener here. Its summary is refreshed in onResume
        // and in onSharedPreferenceChanged.
        timeFormatPref = findPreference("prefTimeFormat");

        startBiweekPref = findPreference("prefStartBiweek");
        startBiweekPref.setOnPreferenceClickListener(this);

        semiMonthPref = findPreference("prefSemiMonth");
        semiMonthPref.setOnPreferenceClickListener(this);

        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        // The mileage, default period, first day of week and language lists are handled only
        // through their stored values and summaries, not through clicks.
        mileageUnitPref = (ListPreference) findPreference("prefMileageUnit");

        helpPref = findPreference("prefHelp");
        helpPref.setOnPreferenceClickListener(this);

        expenseDeductionPref = findPreference("prefExpenseDeduction");
        expenseDeductionPref.setOnPreferenceClickListener(this);

        privacyPolicyPref = findPreference("prefPrivacyPolicy");
        privacyPolicyPref.setOnPreferenceClickListener(this);

        termsOfUsePref = findPreference("prefTermsOfUse");
        termsOfUsePref.setOnPreferenceClickListener(this);

        defaultPeriodPref = (ListPreference) findPreference("prefDefaultPeriod");
        firstDayOfWeekPref = (ListPreference) findPreference("prefFirstDayOfWeek");

        exportDataPref = findPreference("prefExportData");
        invoiceDataPref = findPreference("prefInvoiceData");
        invoiceRenameFieldPref = findPreference("prefInvoiceRenameField");

        exportDataPref.setOnPreferenceClickListener(this);
        invoiceDataPref.setOnPreferenceClickListener(this);
        invoiceRenameFieldPref.setOnPreferenceClickListener(this);

        defaultEmailPref = findPreference("prefDefaultEmail");
        defaultEmailPref.setOnPreferenceClickListener(this);

        logPref = findPreference("prefLog");
        logPref.setOnPreferenceClickListener(this);
        // The version summary is built from the versionNumber string resource filled with a fixed
        // version string.
        String versionNumber = String.format(getString(R.string.versionNumber), "4.10.1");
        logPref.setSummary(versionNumber);

        langPref = (ListPreference) findPreference("prefLang");

        translatorPref = findPreference("prefTranslator");
        translatorPref.setOnPreferenceClickListener(this);

        reportTitlePref = findPreference("prefReportTitle");
        reportTitlePref.setOnPreferenceClickListener(this);

        reportFileNamePref = findPreference("prefReportFileName");
        reportFileNamePref.setOnPreferenceClickListener(this);

        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(settingActivity);

        // Assigned after all lookups. onActivityCreated reads it to register the change listener.
        preferenceScreen = getPreferenceScreen();

        // These three preferences are removed from the app category, so they are not shown. Their
        // fields still hold the references and the click listeners set above.
        PreferenceGroup categoryApp = (PreferenceCategory) findPreference("prefCatApp");
        categoryApp.removePreference(translatorPref);
        categoryApp.removePreference(termsOfUsePref);
        categoryApp.removePreference(helpPref);

        // These two arrays must have the same length and order, because the theme dialog maps a
        // chosen position from one array to the other.
        themeNames = getResources().getStringArray(R.array.themeName);
        themeValues = getResources().getIntArray(R.array.themeValue);

        holidayRepository = new HolidayMasterRepo(settingActivity);

    }

    /**
     * Builds the checked flags for a multi-choice dialog. Position i is true when values[i] is in
     * activeValues. For example, values {"a","b","c"} with activeValues {"b","x"} give
     * {false,true,false}: entries missing from values are ignored. A null set leaves every flag
     * false.
     */
    public final boolean[] toCheckedArray(String[] values, Set<String> activeValues) {
        boolean[] arr = new boolean[values.length];
        if (activeValues != null) {
            for (int i = 0; i < values.length; i++) {
                if (activeValues.contains(values[i])) {
                    arr[i] = true;
                }
            }
        }
        return arr;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing with the registration in
        // onActivityCreated, so no change callbacks reach this fragment after it is destroyed.
        preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == amountFormatPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, CurrencyFormatActivity.class);
            startActivity(intent);
        } else if (preference == manageHolidayPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, HolidayActivity.class);
            startActivity(intent);
        } else if (preference == startBiweekPref) {
            // The date picker opens on the stored start date. BiweekStartListener gets this
            // fragment so it can act on the chosen date.
            String startBiweek = appSettings.getStartBiweek();
            UiUtils.showDatePicker(settingActivity, startBiweek, new BiweekStartListener(this));

        } else if (preference == startFourWeekPref) {
            String startFourWeek = appSettings.getStartFourWeek();
            UiUtils.showDatePicker(settingActivity, startFourWeek, new FourWeekStartListener(this));
        } else if (preference == taxPref) {
            TaxSettingDialog taxSettingDialog = new TaxSettingDialog(settingActivity);
            taxSettingDialog.dialog.setTitle(R.string.tax);
            // Runs when the tax dialog reports a result. The tax number preference is enabled only
            // while tax is on, and the tax summary shows enable or disable to match.
            taxSettingDialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    taxNumPref.setEnabled(appSettings.isTaxEnabled());
                    if (appSettings.isTaxEnabled()) {
                        taxPref.setSummary(getString(R.string.enable));
                    } else {
                        taxPref.setSummary(getString(R.string.disable));
                    }
                }
            };
            taxSettingDialog.dialog.setOnShowListener(new DialogShowListener(taxSettingDialog));
            taxSettingDialog.dialog.show();
        } else if (preference == taxNumPref) {
            String taxNum = appSettings.getTaxNum();
            TaxNumDialog dialog = new TaxNumDialog(settingActivity, taxNum);
            dialog.resultListener = new PreTaxNumListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == invoiceRemarkPref) {
            // The remark is read from the default preferences with an empty string as fallback,
            // and its length is capped by the note_length integer resource.
            String remark = sharedPrefs.getString("prefInvoiceRemark", "");
            int maxLength = getResources().getInteger(R.integer.note_length);
            TextInputDialog dialog = new TextInputDialog(settingActivity, remark, maxLength);
            dialog.dialog.setTitle(R.string.prefRemarkedTitle);
            dialog.resultListener = new RemarkSaveListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();

        } else if (preference == profilePref) {
            Navigator.startProfileList(settingActivity, 4);
        } else if (preference == helpPref) {
            Intent intent = new Intent(settingActivity, HelpActivity.class);
            startActivity(intent);
        } else if (preference == privacyPolicyPref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The privacy policy link opens an ACTION_VIEW intent with the URL string resource,
            // started through the Navigator's own context.
            intent.setData(Uri.parse(linkHelper.resources.getString(StringResourceIds.privacyPolicyUrl)));
            linkHelper.context.startActivity(intent);
        } else if (preference == termsOfUsePref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkHelper.resources.getString(StringResourceIds.companyUrl)));
            linkHelper.context.startActivity(intent);
        } else if (preference == expenseDeductionPref) {
            Navigator.startExpenseCategoryList(settingActivity, 0, false);
        } else if (preference == exportDataPref) {
            // The value array runs parallel to the exportDataName label array shown in the dialog.
            // ExportDataChooser gets the same values so it can map checked positions back to
            // stored values.
            String[] values = getResources().getStringArray(R.array.exportDataValue);

            Set<String> activeValues = appSettings.getExportData();

            boolean[] checkedItems = toCheckedArray(values, activeValues);

            MultiChoiceDialog dialog = new MultiChoiceDialog(settingActivity, R.array.exportDataName, checkedItems);
            dialog.dialog.setTitle(R.string.dialogExportDataTitle);
            dialog.resultListener = new ExportDataChooser(this, values, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == invoiceDataPref) {
            String[] values = getResources().getStringArray(R.array.invoiceDataValue);

            Set<String> activeValues = appSettings.getInvoiceData();

            // The same pattern as export data, using the invoice data value and name arrays and
            // InvoiceDataChooser.
            boolean[] checkedItems = toCheckedArray(values, activeValues);
            MultiChoiceDialog dialog = new MultiChoiceDialog(settingActivity, R.array.invoiceDataName, checkedItems);
            dialog.dialog.setTitle(R.string.dialogInvoiceDataTitle);
            dialog.resultListener = new InvoiceDataChooser(this, values, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == invoiceRenameFieldPref) {
            final Intent intent = new Intent();
            intent.setClass(settingActivity, InvoiceRenameFieldActivity.class);
            startActivity(intent);
        } else if (preference == defaultEmailPref) {
            String defaultEmail = appSettings.getDefaultEmail();
            int maxLength = getResources().getInteger(R.integer.normal_length);
            TextInputDialog dialog = new TextInputDialog(settingActivity, defaultEmail, maxLength);
            dialog.dialog.setTitle(R.string.prefEmailDefDialogTitle);
            // Switches the input to an email keyboard. The length cap still comes from
            // normal_length.
            dialog.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            dialog.resultListener = new DefaultEmailListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == logPref) {
            // Builds the changelog HTML here from two raw resources. Changelog lines are turned
            // into HTML fragments in changelogReader.content, and the template is then copied into
            // changelogReader.html with its placeholder line replaced by that content.
            ChangelogReader changelogReader = new ChangelogReader(settingActivity);
            ChangeLogDialog changeLogDialog = new ChangeLogDialog(changelogReader.context);
            changeLogDialog.titleView.setText(MiscResourceIds.changelog_title);
            // Both buffers are reset before each build, so opening the log twice does not repeat
            // content.
            changelogReader.content = new StringBuffer();
            changelogReader.html = new StringBuffer();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        changelogReader.resources.openRawResource(HelpResourceIds.changelog)));
                // after END_OF_CHANGE_LOG lines are skipped until the stored version shows up again
                boolean skip = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // A "$" line marks a version. It closes any open list and is never output
                    // itself. It can only switch skipping on, at END_OF_CHANGE_LOG, or off, at the
                    // version equal to lastVersion.
                    if (line.startsWith("$")) {
                        changelogReader.closeList();
                        String version = line.substring(1).trim();
                        if (changelogReader.lastVersion.equals(version)) {
                            skip = false;
                        } else if (version.equals("END_OF_CHANGE_LOG")) {
                            skip = true;
                        }
                        continue;
                    }
                    if (skip) {
                        continue;
                    }
                    // Line markers: "%" is a title, "_" a subtitle and "!" free text. Each of
                    // these closes any open list before writing its div.
                    if (line.startsWith("%")) {
                        changelogReader.closeList();
                        changelogReader.content.append("<div class='title'>" + line.substring(1).trim() + "</div>\n");
                    } else if (line.startsWith("_")) {
                        changelogReader.closeList();
                        changelogReader.content.append("<div class='subtitle'>" + line.substring(1).trim() + "</div>\n");
                    } else if (line.startsWith("!")) {
                        changelogReader.closeList();
                        changelogReader.content.append("<div class='freetext'>" + line.substring(1).trim() + "</div>\n");
                    } else if (line.startsWith("#")) {
                        // "#" and "*" lines become list items inside an ordered or unordered list
                        // opened through changelogReader. For example, two "*" lines followed by a
                        // "%" line give two li items, then a list close, then a title div.
                        changelogReader.openList(ListStyle.ORDERED);
                        changelogReader.content.append("<li>" + line.substring(1).trim() + "</li>\n");
                    } else if (line.startsWith("*")) {
                        changelogReader.openList(ListStyle.UNORDERED);
                        changelogReader.content.append("<li>" + line.substring(1).trim() + "</li>\n");
                    } else {
                        // Unmarked lines, including blank ones after trimming, close any list and
                        // are copied as raw text.
                        changelogReader.closeList();
                        changelogReader.content.append(line + "\n");
                    }
                }
                // Closes a list still open at the end of the file, so the last items are not left
                // inside an unclosed list.
                changelogReader.closeList();
                reader.close();

                InputStream templateStream = changelogReader.resources.openRawResource(HelpResourceIds.changelogtemplate);
                BufferedReader templateReader = new BufferedReader(new InputStreamReader(templateStream));
                while ((line = templateReader.readLine()) != null) {
                    // Any template line containing CHANGE_LOG_CONTENT is replaced as a whole by
                    // the built content. Every other template line is copied with a newline.
                    if (line.indexOf("CHANGE_LOG_CONTENT") > -1) {
                        changelogReader.html.append(changelogReader.content);
                    } else {
                        changelogReader.html.append(line + "\n");
                    }
                }
                templateReader.close();
            } catch (IOException e) {
                // On a read failure the trace is printed and the dialog still opens, showing
                // whatever HTML was built before the error.
                e.printStackTrace();
            }
            String text = changelogReader.html.toString();
            changeLogDialog.webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            changeLogDialog.show();

        } else if (preference == translatorPref) {
            String subject = getString(R.string.app_name) + " - " + getString(R.string.prefTranslatorTitle);
            linkHelper.sendFeedbackEmail(subject);
        } else if (preference == dateFormatPref) {

            // Each option label is the current moment formatted with that pattern, so the user
            // picks by example. The checked index stays 0 when the stored format is not in the
            // array.
            final String[] dateFormatValues = getResources().getStringArray(R.array.dateFormatValues);
            int checkedIndex = 0;
            String[] dateNames = new String[dateFormatValues.length];
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < dateFormatValues.length; i++) {
                String dateFormatValue = dateFormatValues[i];
                if (dateFormatValue.equals(appSettings.getDateFormat())) {
                    checkedIndex = i;
                }
                dateNames[i] = DateUtil.formatMillis(currentTime, dateFormatValue);
            }
            ChoiceDialog dialog = new ChoiceDialog(settingActivity, dateNames, checkedIndex);
            dialog.dialog.setTitle(R.string.prefDialogTitleDate);
            dialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    // The dialog result is the chosen position. It indexes the same final array
                    // used to build the labels.
                    int position = (int) result;
                    String value = dateFormatValues[position];
                    appSettings.preferences.edit().putString("prefDateFormat", value).apply();
                    dateFormatPref.setSummary(DateUtil.formatMillis(System.currentTimeMillis(), value));
                    summaryUpdater.update("prefDateFormat");
                }
            };
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == hourFormatPref) {
            // Offers the three hour-format codes 0, 1 and 2. Each label comes from
            // formatDurationUnit with the same fixed arguments used in onResume and
            // onSharedPreferenceChanged, so labels and summaries match.
            final int[] hourFormatValues = {0, 1, 2};
            int checkedIndex = 0;
            String[] hourFormat = new String[hourFormatValues.length];
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < hourFormatValues.length; i++) {
                int dateFormatValue = hourFormatValues[i];
                if (dateFormatValue == appSettings.getHourFormat()) {
                    checkedIndex = i;
                }
                hourFormat[i] = AppUtils.formatDurationUnit(resources, 225,
                        dateFormatValue);
            }
            BaseDialog dialog = new ChoiceDialog(settingActivity, hourFormat,
                    checkedIndex);
            dialog.dialog.setTitle(R.string.prefDialogTitleDate);
            dialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object result) {
                    int position = (int) result;
                    int value = hourFormatValues[position];
                    // The result is stored as an int under prefNewHourFormat. The summary is then
                    // rebuilt from the value read back through appSettings.
                    appSettings.preferences.edit().putInt("prefNewHourFormat", value).apply();
                    hourFormatPref.setSummary(AppUtils.formatDurationUnit(resources, 225,
                            appSettings.getHourFormat()));
                    summaryUpdater.update("prefNewHourFormat");
                }
            };
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == semiMonthPref) {
            SemiMonthDialog dialog = new SemiMonthDialog(settingActivity);
            // TwicePerMonthWarningCallback gets this fragment. The semi-month summary itself is
            // refreshed in onResume and onSharedPreferenceChanged.
            dialog.resultListener = new TwicePerMonthWarningCallback(this);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == reportTitlePref) {
            // The report title, report file name and invoice email subject dialogs all open on the
            // stored value and share the normal_length cap. Only their titles and result callbacks
            // differ.
            String title = appSettings.getReportTitle();
            int maxLength = getResources().getInteger(R.integer.normal_length);
            TextInputDialog dialog = new TextInputDialog(settingActivity, title, maxLength);
            dialog.dialog.setTitle(R.string.reportTitle);
            dialog.resultListener = new ReportTitleCallback(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == reportFileNamePref) {
            String title = appSettings.getReportFileName();
            int maxLength = getResources().getInteger(R.integer.normal_length);
            TextInputDialog dialog = new TextInputDialog(settingActivity, title, maxLength);
            dialog.dialog.setTitle(R.string.reportFileName);
            dialog.resultListener = new ReportFileNameCallback(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == subjectEmailInvoicePref) {
            String subject = appSettings.getSubjectEmailInvoice();
            int maxLength = getResources().getInteger(R.integer.normal_length);
            TextInputDialog dialog = new TextInputDialog(settingActivity, subject, maxLength);
            dialog.dialog.setTitle(R.string.prefSubjectEmailInvoice);
            dialog.resultListener = new SubjectSaveListener(this, dialog);
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        } else if (preference == exportFolderPref) {
            // Opens the system folder picker. The request code 16 must match the check in
            // onActivityResult, which stores the returned tree URI.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 16);
        } else if (preference == themePref) {
            int[] values = themeValues;

            int currentTheme = appSettings.getTheme();
            int checkedItem = 0;

            // Finds the position of the stored theme value. The loop stops at the first match, and
            // position 0 is checked when nothing matches.
            for (int i = 0; i < values.length; i++) {
                if (currentTheme == values[i]) {
                    checkedItem = i;
                    break;
                }
            }

            ChoiceDialog dialog = new ChoiceDialog(settingActivity, themeNames, checkedItem);
            dialog.dialog.setTitle(R.string.theme);
            dialog.resultListener = new BaseDialog.ResultListener() {

                @Override
                public void onResult(Object result) {
                    int position = (int) result;
                    int value = themeValues[position];
                    appSettings.preferences.edit().putInt("prefTheme", value).apply();
                    // The stored theme value goes straight to setDefaultNightMode. Every entry in
                    // the themeValue array must be a value that call accepts.
                    AppCompatDelegate.setDefaultNightMode(appSettings.getTheme());
                    themePref.setSummary(DateUtil.getNameByValue(themeNames, themeValues, appSettings.getTheme()));
                }
            };
            dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
            dialog.dialog.show();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled: it closes the settings activity. Any other item
        // returns false and is left to other handlers.
        if (item.getItemId() == android.R.id.home) {
            settingActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Every summary is recomputed from stored values on each resume. This also picks up
        // changes made in the activities this fragment starts, such as the currency format,
        // holiday and field rename screens.
        super.onResume();
        currencyFormatter = new CurrencyFormatter(settingActivity);
        // Formats the fixed sample amount 9.9 so the summary previews the current currency format.
        amountFormatPref.setSummary(currencyFormatter.format(9.9));
        dateFormatPref.setSummary(DateUtil.formatMillis(System.currentTimeMillis(), appSettings.getDateFormat()));

        String timeFormat = appSettings.getTimeFormat();
        // SimpleDateFormat uses the default locale. The summary shows the current time in the
        // stored pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        timeFormatPref.setSummary(sdf.format(System.currentTimeMillis()));
        hourFormatPref.setSummary(AppUtils.formatDurationUnit(resources, 225,
                appSettings.getHourFormat()));

        startFourWeekPref.setSummary(DateUtil.formatDate(appSettings.getStartFourWeek(),
                appSettings.getDateFormat()));

        // getEntry returns the label for the list's current value, so these summaries show the
        // visible choice, not the stored code.
        defaultPeriodPref.setSummary(defaultPeriodPref.getEntry());
        firstDayOfWeekPref.setSummary(firstDayOfWeekPref.getEntry());
        startBiweekPref.setSummary(DateUtil.formatDate(appSettings.getStartBiweek(),
                appSettings.getDateFormat()));

        // The msgTwicePerMonth resource is a format string filled with the two stored semi-month
        // days, first day then second.
        String twicePerMonth = String.format(resources
                .getString(R.string.msgTwicePerMonth), appSettings.getSemiMonthFirstDay(),
                appSettings.getSemiMonthSecondDay());
        semiMonthPref.setSummary(twicePerMonth);

        subjectEmailInvoicePref.setSummary(appSettings.getSubjectEmailInvoice());
        reportTitlePref.setSummary(appSettings.getReportTitle());
        reportFileNamePref.setSummary(appSettings.getReportFileName());

        String languageName;
        // Maps the stored language code to a display name. Codes 5 and 60 both show Portuguese.
        // Any code not listed, such as 0 or 16, falls to the default English name.
        switch (appSettings.getLanguage()) {
            case 1:
                languageName = settingActivity.getString(StringResourceIds.zh_TW);
                break;
            case 2:
                languageName = settingActivity.getString(StringResourceIds.de);
                break;
            case 3:
                languageName = settingActivity.getString(StringResourceIds.da);
                break;
            case 4:
                languageName = settingActivity.getString(StringResourceIds.it);
                break;
            case 5:
            case 60:
                languageName = settingActivity.getString(StringResourceIds.pt);
                break;
            case 6:
                languageName = settingActivity.getString(StringResourceIds.fr_FR);
                break;
            case 7:
                languageName = settingActivity.getString(StringResourceIds.ja);
                break;
            case 8:
                languageName = settingActivity.getString(StringResourceIds.es);
                break;
            case 9:
                languageName = settingActivity.getString(StringResourceIds.nl);
                break;
            case 10:
                languageName = settingActivity.getString(StringResourceIds.no);
                break;
            case 11:
                languageName = settingActivity.getString(StringResourceIds.in);
                break;
            case 12:
                languageName = settingActivity.getString(StringResourceIds.ru);
                break;
            case 13:
                languageName = settingActivity.getString(StringResourceIds.sv);
                break;
            case 14:
                languageName = settingActivity.getString(StringResourceIds.hu);
                break;
            case 15:
                languageName = settingActivity.getString(StringResourceIds.cn);
                break;
            case 17:
                languageName = settingActivity.getString(StringResourceIds.sl);
                break;
            case 18:
                languageName = settingActivity.getString(StringResourceIds.uk);
                break;
            case 19:
                languageName = settingActivity.getString(StringResourceIds.ms);
                break;
            case 20:
                languageName = settingActivity.getString(StringResourceIds.bs);
                break;
            case 21:
                languageName = settingActivity.getString(StringResourceIds.cs);
                break;
            case 22:
                languageName = settingActivity.getString(StringResourceIds.pl);
                break;
            case 23:
                languageName = settingActivity.getString(StringResourceIds.ko);
                break;
            case 24:
                languageName = settingActivity.getString(StringResourceIds.fil);
                break;
            case 25:
                languageName = settingActivity.getString(StringResourceIds.in_ID);
                break;
            case 26:
                languageName = settingActivity.getString(StringResourceIds.he_IL);
                break;
            case 40:
                languageName = settingActivity.getString(StringResourceIds.el);
                break;
            case 41:
                languageName = settingActivity.getString(StringResourceIds.fi);
                break;
            case 42:
                languageName = settingActivity.getString(StringResourceIds.ro);
                break;
            case 43:
                languageName = settingActivity.getString(StringResourceIds.hr);
                break;
            case 44:
                languageName = settingActivity.getString(StringResourceIds.ca);
                break;
            case 45:
                languageName = settingActivity.getString(StringResourceIds.bg);
                break;
            case 46:
                languageName = settingActivity.getString(StringResourceIds.lt);
                break;
            case 47:
                languageName = settingActivity.getString(StringResourceIds.tr);
                break;
            case 48:
                languageName = settingActivity.getString(StringResourceIds.sk);
                break;
            case 49:
                languageName = settingActivity.getString(StringResourceIds.lv);
                break;
            case 50:
                languageName = settingActivity.getString(StringResourceIds.en_CA);
                break;
            case 51:
                languageName = settingActivity.getString(StringResourceIds.en_UK);
                break;
            case 52:
                languageName = settingActivity.getString(StringResourceIds.en_AU);
                break;
            case 61:
                languageName = settingActivity.getString(StringResourceIds.et);
                break;
            case 62:
                languageName = settingActivity.getString(StringResourceIds.sq);
                break;
            case 70:
                languageName = settingActivity.getString(StringResourceIds.ar);
                break;
            case 80:
                languageName = settingActivity.getString(StringResourceIds.vi);
                break;
            case 81:
                languageName = settingActivity.getString(StringResourceIds.th);
                break;
            default:
                languageName = settingActivity.getString(StringResourceIds.en);
                break;
        }
        langPref.setSummary(languageName);
        mileageUnitPref.setSummary(mileageUnitPref.getEntry());
        // Matches the tax dialog's result handling: the tax number preference is usable only while
        // tax is enabled.
        taxNumPref.setEnabled(appSettings.isTaxEnabled());
        // An empty default email leaves the summary unchanged instead of replacing it with an
        // empty string.
        if (!TextUtils.isEmpty(appSettings.getDefaultEmail())) {
            defaultEmailPref.setSummary(appSettings.getDefaultEmail());
        }

        Set<String> values = appSettings.getExportData();
        exportDataPref.setSummary(listFormatter.exportLabels(values));
        Set<String> serviceValues = appSettings.getInvoiceData();
        invoiceDataPref.setSummary(listFormatter.exportLabels(serviceValues));
        InvoiceFieldName invoiceFieldName = appSettings.getInvoiceFieldName();
        // The invoice field rename summary shows the title from the stored InvoiceFieldName.
        String name = invoiceFieldName.getTitle();
        invoiceRenameFieldPref.setSummary(name);
        taxNumPref.setSummary(appSettings.getTaxNum());

        if (appSettings.isTaxEnabled()) {
            taxPref.setSummary(getString(R.string.enable));
        } else {
            taxPref.setSummary(getString(R.string.disable));
        }
        invoiceRemarkPref.setSummary(appSettings.getInvoiceRemark());

        // Uses the same decoding as onActivityResult, but only when a folder URI has been stored.
        String uriPath = appSettings.getExportFolderUri();
        if (!TextUtils.isEmpty(uriPath)) {
            int index = uriPath.indexOf("tree/");
            exportFolderPref.setSummary(
                    Uri.decode(uriPath.substring(index + 5)));
        }

        // Holiday management is enabled only when a holiday list entry is selected. The choice
        // summary is set only in that case.
        if (TextUtils.isEmpty(chooseHolidayPref.getEntry())) {
            manageHolidayPref.setEnabled(false);
        } else {
            manageHolidayPref.setEnabled(true);
            chooseHolidayPref.setSummary(chooseHolidayPref.getEntry());
        }

        // getNameByValue looks up the stored theme value in themeValues and shows the name at the
        // same position in themeNames.
        themePref.setSummary(DateUtil.getNameByValue(themeNames, themeValues, appSettings.getTheme()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // While the activity's start-side drawer is open, every change is ignored here: no summary
        // refresh and no holiday reload.
        if (settingActivity.drawerLayout.isDrawerOpen(
                GravityCompat.START)) {
            return;
        }

        // Keys with no preference on this screen stop here. Only keys with a preference on this
        // screen get the handling below.
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }

        if (preference == defaultEmailPref) {
            defaultEmailPref.setSummary(appSettings.getDefaultEmail());
            summaryUpdater.update(key);
        } else if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // Only the list preferences named below are handled. Any other ListPreference key
            // falls through with no action.
            if (listPreference == defaultPeriodPref) {
                defaultPeriodPref.setSummary(listPreference.getEntry());// Set the summary to reflect the new value.
                summaryUpdater.update(key);
            } else if (listPreference == firstDayOfWeekPref) {
                firstDayOfWeekPref.setSummary(listPreference.getEntry());// Set the summary to reflect the new value.
                summaryUpdater.update(key);
            } else if (listPreference == langPref) {
                // A holiday reload happens only when a holiday country is stored. It targets that
                // country, the newly selected language and the current year.
                if (!TextUtils.isEmpty(appSettings.getHolidayCountry())) {
                    HolidayMaster master = new HolidayMaster();
                    master.setCountry(appSettings.getHolidayCountry());
                    master.setLanguage(AppUtils.languageCodeFromPref(appSettings.getLanguage()));
                    master.setYear(DateUtil.getCurrentYear());

                    // existInDb tells the loader whether this country, language and year already
                    // has a stored holiday set.
                    boolean existInDb = holidayRepository.exists(master.getCountry(),
                            master.getLanguage(), master.getYear());

                    HolidayLoader holidayLoader = new HolidayLoader(settingActivity, master, existInDb);
                    SilentHolidayLoadTask silentHolidayLoadTask = new SilentHolidayLoadTask(holidayLoader);
                    silentHolidayLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                    // Saves the loaded master and its details through SaveHolidayMasterTask on the
                    // repository's executor, then shows a toast. A result with an empty name is
                    // dropped without saving or a toast.
                    OnHolidayLoadedListener listener = new OnHolidayLoadedListener() {
                        @Override
                        public void onHolidayLoaded(HolidayMaster holidayMaster) {
                            if (!TextUtils.isEmpty(holidayMaster.getName())) {
                                List<HolidayDetail> holidayDetailList = holidayMaster.getHolidayDetailList();
                                holidayRepository.db.execute(new SaveHolidayMasterTask(holidayRepository,
                                        holidayMaster, holidayDetailList));
                                Toast.makeText(settingActivity, R.string.msgUpdateTranxSuccess, Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    holidayLoader.listener = listener;
                }
                // After a language change the main screen is started and this activity is
                // finished, so the UI is rebuilt instead of having its summary patched.
                summaryUpdater.update(key);
                Navigator.startMain(settingActivity);
                settingActivity.finish();
            } else if (listPreference == chooseHolidayPref) {
                // Unlike the language branch, this reload has no empty-country check. It uses
                // HolidayLoadTask with the activity passed in instead of the silent task.
                summaryUpdater.update(key);

                HolidayMaster master = new HolidayMaster();
                master.setCountry(appSettings.getHolidayCountry());
                master.setLanguage(AppUtils.languageCodeFromPref(appSettings.getLanguage()));
                master.setYear(DateUtil.getCurrentYear());
                boolean existInDb = holidayRepository.exists(master.getCountry(),
                        master.getLanguage(), master.getYear());
                HolidayLoader holidayLoader = new HolidayLoader(settingActivity, master, existInDb);
                HolidayLoadTask holidayLoadTask = new HolidayLoadTask(holidayLoader, settingActivity, false);
                holidayLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                OnHolidayLoadedListener listener = new OnHolidayLoadedListener() {
                    @Override
                    public void onHolidayLoaded(HolidayMaster holidayMaster) {
                        if (!TextUtils.isEmpty(holidayMaster.getName())) {
                            List<HolidayDetail> holidayDetailList = holidayMaster.getHolidayDetailList();
                            holidayRepository.db.execute(new SaveHolidayMasterTask(holidayRepository,
                                    holidayMaster, holidayDetailList));
                            Toast.makeText(settingActivity, R.string.msgUpdateTranxSuccess, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                holidayLoader.listener = listener;

                // Holiday management is re-enabled or disabled to match the new selection, using
                // the same rule as onResume.
                if (TextUtils.isEmpty(chooseHolidayPref.getEntry())) {
                    manageHolidayPref.setEnabled(false);
                } else {
                    manageHolidayPref.setEnabled(true);
                    chooseHolidayPref.setSummary(chooseHolidayPref.getEntry());
                }

            } else if (listPreference == mileageUnitPref) {
                mileageUnitPref.setSummary(listPreference.getEntry());
                summaryUpdater.update(key);
            }
        } else if (preference == startBiweekPref) {
            // The biweekly start date is shown in the stored date format, matching onResume.
            startBiweekPref.setSummary(DateUtil.formatDate(appSettings.getStartBiweek(),
                    appSettings.getDateFormat()));
            summaryUpdater.update(key);
        } else if (preference == semiMonthPref) {
            String twicePerMonth = String.format(resources
                    .getString(R.string.msgTwicePerMonth), appSettings.getSemiMonthFirstDay(),
                    appSettings.getSemiMonthSecondDay());
            semiMonthPref.setSummary(twicePerMonth);
            summaryUpdater.update(key);
        } else if (preference == timeFormatPref) {

            // The time summary is rebuilt with the same SimpleDateFormat steps as onResume.
            long currentTime = System.currentTimeMillis();

            String timeFormat = appSettings.getTimeFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            timeFormatPref.setSummary(sdf.format(currentTime));

            summaryUpdater.update(key);

        } else if (preference == hourFormatPref) {
            hourFormatPref.setSummary(AppUtils.formatDurationUnit(resources, 225,
                    appSettings.getHourFormat()));
            summaryUpdater.update(key);
        } else if (preference == findPreference("prefUseDefault") || preference == findPreference
                ("prefBiweekDisplay") || preference == findPreference("prefHeader")) {
            summaryUpdater.update(key);
        }
    }
}
