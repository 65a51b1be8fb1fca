/*
 * Drives settings flows, each started from the main screen that Jobs opens, plus direct checks of
 * CurrencyFormatter, AppUtils.buildPrintableInvoice and HolidayMasterRepo. The static helpers form
 * a shared driver. settings and screen reach the preference fragment, and click presses a
 * preference and returns the newest alert dialog. pick and choose select list entries, and fill
 * types into dialog fields and confirms. timeList and texts insert a time entry and read back what
 * the UI renders. Within a test, values pass between steps through AppPreferences and the
 * database, so most stored settings are checked both in preferences and on another screen.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Time;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.CurrencyFormatter;
import app.database.TimeDao2;
import app.database.TimesheetDatabase;
import app.db.task.HolidayMasterRepo;
import app.dialog.ChangeLogDialog;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.prefs.RateClickListener;
import app.ui.fragment.HolidayFragment;

/**
 * Settings, currency and amount format, invoice field labels, holidays, help,
 * rate and share: each from the app's start, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A new process. */
    @Before
    public void freshProcess() {
        Jobs.freshProcess();
    }

    /** Runs the pending frames (layout), so no traversal is left over for the next test. */
    @After
    public void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens settings through the main screen's drawer; tests call it again when an earlier step
     * has moved to another screen.
     */
    static SettingActivity settings(MainActivity main) {
        return (SettingActivity) Jobs.drawer(main, R.id.navSetting);
    }

    static PreferenceFragmentCompat screen(SettingActivity s) {
        // The preferences live in the fragment placed in R.id.container.
        return (PreferenceFragmentCompat) s.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks a preference of the settings screen; returns the latest dialog. */
    static AlertDialog click(SettingActivity s, String key) {
        // A missing key fails with the key as its message, instead of a NullPointerException on
        // performClick.
        Preference p = screen(s).findPreference(key);
        assertNotNull(key, p);
        p.performClick();
        Jobs.idle();
        // The latest alert dialog is returned even when the click opened an activity; callers that
        // follow an activity ignore it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an entry of a list preference through its dialog. */
    static void pick(SettingActivity s, String key, int position) {
        click(s, key);
        // List preferences show their dialog as a DialogFragment under the preference library's
        // fixed tag. pick finds it in the parent fragment manager and clicks a row of its list,
        // passing a null view.
        DialogFragment f = (DialogFragment) screen(s).getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((androidx.appcompat.app.AlertDialog) f.getDialog()).getListView().performItemClick(null, position, position);
        Jobs.idle();
    }

    static void choose(AlertDialog d, int position) {
        ListView lv = d.getListView();
        // The row view is built from the adapter, so the click carries a real view, as
        // multi-choice lists need.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Jobs.idle();
    }

    /** Types the values into the dialog's fields and presses its positive button. */
    static AlertDialog fill(AlertDialog d, int[] ids, String... values) {
        Jobs.idle();
        // ids and values pair by index, so values needs at least ids.length entries. The positive
        // button is pressed even if validation fails, and the dialog is returned open for a retry,
        // as the currency and holiday tests do.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) d.findViewById(ids[i])).setText(values[i]);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        return d;
    }

    /** Stores a time entry of today and returns the texts of the time list the drawer opens. */
    static String timeList(MainActivity main) {
        // The entry is dated today so it appears in the list the drawer opens; its amount of 12.5
        // is what the format tests look for.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Time t = new Time();
        t.setDate1(today);
        t.setDate2(today);
        t.setTime1("09:00");
        t.setTime2("10:00");
        t.setWorking(60);
        t.setAmount(12.5);
        new TimeDao2(TimesheetDatabase.getInstance().open()).insertTime(t);
        Activity list = Jobs.drawer(main, R.id.navTime);
        // Running the looper for 100 ms lets the list lay out and bind its rows before their text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(list.findViewById(R.id.recyclerView), 0);
    }

    /** The texts under a view, one a line; with an id, the day numbers of the cells whose view of that id shows. */
    static String texts(View v, int id) {
        // With an id, the marker view returns the day number of its sibling dayview_date, but only
        // when the marker is shown. Other TextViews then add nothing. With id 0, each TextView
        // adds its text and a newline, depth first. Example: a visible marker in the cell for day
        // 5 gives "5\n".
        if (id != 0 && v.getId() == id) {
            return v.isShown() ? texts(((View) v.getParent()).findViewById(R.id.dayview_date), 0) : "";
        }
        if (v instanceof TextView) {
            return id == 0 ? ((TextView) v).getText() + "\n" : "";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View that is not a TextView
        // adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return sb.toString();
    }

    static Intent started() {
        // Each call takes the next recorded start, so repeated calls read successive starts in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertMail(Activity from, Intent mail) {
        // A support mail must be a send whose only recipient is the company address.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {from.getString(R.string.companyEmail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        MainActivity main = Jobs.startMain();
        SettingActivity s = settings(main);
        AppPreferences prefs = new AppPreferences(s);
        // Entry 3 of the date format list is dd.MM.yyyy; the time list then shows today's day and
        // month followed by a space.
        choose(click(s, "prefDateFormat"), 3);
        assertEquals("dd.MM.yyyy", prefs.getDateFormat());
        String shown = timeList(main);
        assertTrue(shown, shown.contains(new SimpleDateFormat("dd.MM ").format(new Date())));

        // Theme entry 2 stores 2 and switches the app-wide night mode to yes.
        choose(click(s, "prefTheme"), 2);
        assertEquals(2, prefs.getTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // tax on without a name is refused; tax off is stored and the invoice form shows no tax
        s = settings(main);
        // The first press, with tax still enabled and no name, sets an error and keeps the dialog
        // open. Unchecking cbEnable lets the same button store tax off, and the invoice form then
        // hides its tax layout.
        AlertDialog tax = click(s, "prefTax");
        tax.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextView) tax.findViewById(R.id.vlTaxName)).getError());
        assertTrue(tax.isShowing());
        ((android.widget.CompoundButton) tax.findViewById(R.id.cbEnable)).setChecked(false);
        tax.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prefs.isTaxEnabled());
        Jobs.drawer(main, R.id.navInvoice).findViewById(R.id.fabAdd).performClick();
        Activity form = Jobs.follow(InvoiceAddActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.layoutTax).getVisibility());

        // a language restarts the main screen in it
        pick(s, "prefLang", 2);
        // Entry 2 is German: settings finishes and MainActivity starts again with language de.
        assertTrue(s.isFinishing());
        MainActivity again = Jobs.follow(MainActivity.class);
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void currencyAndAmountFormat() {
        MainActivity main = Jobs.startMain();
        SettingActivity s = settings(main);
        click(s, "prefAmountFormat");
        CurrencyFormatActivity fa = Jobs.follow(CurrencyFormatActivity.class);
        fa.findViewById(R.id.et_currency).performClick();
        CurrencyActivity ca = Jobs.follow(CurrencyActivity.class);
        int[] ids = {R.id.valCurrencyCode, R.id.valCurrencySign, R.id.valCurrencyDesc};
        // The first fill, with an empty code, sets an error on the code layout and keeps the
        // dialog open; the second fill on the same dialog is accepted.
        shadowOf(ca).clickMenuItem(R.id.menuAdd);
        AlertDialog add = fill(ShadowAlertDialog.getLatestAlertDialog(), ids, "", "Z", "Zed");
        assertTrue(add.isShowing());
        assertNotNull(((TextInputLayout) add.findViewById(R.id.currencyCodeLayout)).getError());
        fill(add, ids, "ZZZ", "Z", "Zed");
        shadowOf(ca).clickMenuItem(R.id.menuAdd);
        fill(ShadowAlertDialog.getLatestAlertDialog(), ids, "ZZY", "Y", "Zwy");
        // ZZZ is expected last and ZZY just before it, although ZZY was added second.
        int zzz = ca.currencyList.size() - 1;
        assertEquals("ZZZ", ca.currencyList.get(zzz).getCode());
        assertEquals("ZZY", ca.currencyList.get(zzz - 1).getCode());
        // A long click opens the edit dialog; filling only the description changes that currency
        // in place.
        ca.onItemLongClick(ca.listView, null, zzz, zzz);
        fill(ShadowAlertDialog.getLatestAlertDialog(), new int[] {R.id.valCurrencyDesc}, "Zed dollar");
        assertEquals("Zed dollar", ca.currencyList.get(zzz).getDesc());
        // a changed code is stored on the same currency
        ca.onItemLongClick(ca.listView, null, zzz - 1, zzz - 1);
        // The changed code ZZX stays at the same position and keeps the description Zwy.
        fill(ShadowAlertDialog.getLatestAlertDialog(), new int[] {R.id.valCurrencyCode}, "ZZX");
        assertEquals("ZZX Zwy", ca.currencyList.get(zzz - 1).getCode() + " " + ca.currencyList.get(zzz - 1).getDesc());

        // Picking ZZZ finishes CurrencyActivity. Its result intent is passed back by hand as the
        // result of the format activity's pending request, after which the field reads "ZZZ Z".
        ca.listView.performItemClick(null, zzz, zzz);
        assertTrue(ca.isFinishing());
        shadowOf(fa).receiveResult(shadowOf(fa).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(ca).getResultIntent());
        assertEquals("ZZZ Z", fa.currencyEdit.getText().toString());
        // Both spinners go to position 3. Saving stores 3 decimal places, so the time entry's 12.5
        // then reads "12.500 Z".
        fa.amountFormatSpinner.setSelection(3);
        fa.decimalLengthSpinner.setSelection(3);
        Jobs.idle();
        shadowOf(fa).clickMenuItem(R.id.menuSave);
        Jobs.idle();
        assertEquals(3, new AppPreferences(s).getDecimalPlace());
        assertTrue(timeList(main).contains("12.500 Z"));
    }

    @Test
    public void amountFormatsFollowTypeAndPlaces() {
        CurrencyFormatter f = new CurrencyFormatter(RuntimeEnvironment.getApplication());
        // The default formatter prefixes a dollar sign and uses two places. With
        // formatWithPattern, type 1 puts the symbol after the number and type 2 puts it before
        // with a space. Places 0 rounds 1234.6 up to 1,235. A quoted symbol is printed as given,
        // after a space, with type 3.
        assertEquals("$1,234.50", f.format(1234.5));
        assertEquals("1,234.5€", f.formatWithPattern(1234.5, "€", 1, 1));
        assertEquals("kr 1,235", f.formatWithPattern(1234.6, "kr", 2, 0));
        assertEquals("1,234.500 'x'", f.formatWithPattern(1234.5, "'x'", 3, 3));
    }

    @Test
    public void invoiceFieldLabelsAreRenamed() {
        MainActivity main = Jobs.startMain();
        SettingActivity s = settings(main);
        click(s, "prefInvoiceRenameField");
        InvoiceRenameFieldActivity r = Jobs.follow(InvoiceRenameFieldActivity.class);
        // An empty title sets an error and keeps the activity open. After Bill and Customer are
        // saved, an invoice built from an empty Invoice carries those labels, and the preference
        // summary shows the title label.
        r.titleEdit.setText("");
        shadowOf(r).clickMenuItem(R.id.menuSave);
        assertNotNull(r.titleEdit.getError());
        assertFalse(r.isFinishing());
        r.titleEdit.setText("Bill");
        r.clientEdit.setText("Customer");
        shadowOf(r).clickMenuItem(R.id.menuSave);
        Jobs.idle();
        assertTrue(r.isFinishing());
        Invoice printed = AppUtils.buildPrintableInvoice(s, new Invoice());
        assertEquals("Bill", printed.getLbInvoice());
        assertEquals("Customer", printed.getLbBillTo());
        assertEquals("Bill", screen(settings(main)).findPreference("prefInvoiceRenameField").getSummary());
    }

    @Test
    public void settingDialogsStoreUnderTheirKeys() {
        SettingActivity s = settings(Jobs.startMain());
        AppPreferences prefs = new AppPreferences(s);
        // The default email dialog has a single field, R.id.et; the saved value also becomes the
        // preference's summary.
        fill(click(s, "prefDefaultEmail"), new int[] {R.id.et}, "boss@mail.example");
        assertEquals("boss@mail.example", prefs.getDefaultEmail());
        assertEquals("boss@mail.example", screen(s).findPreference("prefDefaultEmail").getSummary());
        AlertDialog fields = click(s, "prefExportData");
        // Export fields is a multi-choice list: entries 1 and 4 are ticked in one dialog, and the
        // positive button stores a value containing both.
        choose(fields, 1);
        choose(fields, 4);
        fields.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        assertTrue(prefs.getExportData().contains("1") && prefs.getExportData().contains("4"));

        // the change log shows the versions up to its end marker
        click(s, "prefLog");
        // The dialog loads its HTML into a WebView; the data it passed must hold the 4.10.1 entry
        // and no section for older versions.
        ChangeLogDialog log = (ChangeLogDialog) ShadowDialog.getLatestDialog();
        String html = shadowOf(log.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class='title'>Version 4.10.1</div>"));
        assertTrue(html, html.contains("<li>Holidays by country, editable per year</li>"));
        assertFalse(html, html.contains("Older versions"));
    }

    @Test
    public void holidaysOfACountry() throws Exception {
        // This class's setUp starts no backend, so this test starts one and stops it in the
        // finally block.
        Jobs.backend();
        try {
            MainActivity main = Jobs.startMain();
            SettingActivity s = settings(main);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Entry 0 is US. Loading stores the choice, caches US plus the year as JSON in the
            // cache directory, and writes that year to HolidayMasterRepo.
            pick(s, "prefChooseHoliday", 0);
            assertEquals("US", new AppPreferences(s).getChosenHoliday());
            assertTrue(new File(s.getCacheDir(), "US" + year + ".json").exists());
            assertTrue(new HolidayMasterRepo(s).exists("US", "", year));

            click(s, "prefManageHoliday");
            HolidayActivity h = Jobs.follow(HolidayActivity.class);
            // Pager item 1000 is the current year and 999 the year before; previous and next move
            // one page.
            HolidayFragment f = (HolidayFragment) h.pagerAdapter.instantiateItem(h.pager, 1000);
            Jobs.idle();
            frames();
            int count = f.holidayDetails.size();
            assertTrue(count > 5);
            assertEquals("" + year, ((TextView) f.rootView.findViewById(R.id.lbPeriod)).getText().toString());
            assertTrue(texts(f.listView, 0).contains(f.holidayDetails.get(0).getName()));
            shadowOf(h).clickMenuItem(R.id.menu_prev);
            Jobs.idle();
            HolidayFragment prev = (HolidayFragment) h.pagerAdapter.instantiateItem(h.pager, 999);
            assertEquals("" + (year - 1), ((TextView) prev.rootView.findViewById(R.id.lbPeriod)).getText().toString());
            // The previous year's fragment has no holidaySync, unlike the loaded year.
            assertNull(prev.holidaySync);
            shadowOf(h).clickMenuItem(R.id.menu_next);
            Jobs.idle();
            f = (HolidayFragment) h.pagerAdapter.instantiateItem(h.pager, 1000);
            assertEquals(count, f.holidayDetails.size());

            // add (a blank name is refused), edit, then delete a server holiday
            f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
            int[] name = {R.id.etName};
            // A blank name leaves an error; the filled name adds one holiday. Its index is then
            // found by name rather than assumed to be last.
            AlertDialog add = fill(ShadowAlertDialog.getLatestAlertDialog(), name, "");
            assertNotNull(((TextView) add.findViewById(R.id.etName)).getError());
            fill(add, name, "Company day");
            assertEquals(count + 1, f.holidayDetails.size());
            int at = 0;
            while (!f.holidayDetails.get(at).getName().equals("Company day")) at++;
            f.onItemClick(f.listView, null, at, at);
            fill(ShadowAlertDialog.getLatestAlertDialog(), name, "Company party");
            assertEquals("Company party", f.holidayDetails.get(at).getName());
            // The holiday to delete is at index 0, or at index 1 when 0 is the added one. The
            // neutral button of its dialog deletes it, bringing the size back to count.
            int other = at == 0 ? 1 : 0;
            String gone = f.holidayDetails.get(other).getName();
            f.onItemClick(f.listView, null, other, other);
            Jobs.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            Jobs.idle();
            assertEquals(count, f.holidayDetails.size());

            // with the server gone, the import reads the file the first load cached
            Jobs.stopBackend();
            // settle is called up to 50 times until the size changes. The import restores the
            // deleted holiday at the same index and keeps the added one, giving count + 1.
            f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_import));
            for (int i = 0; i < 50 && f.holidayDetails.size() == count; i++) {
                Jobs.settle();
            }
            assertEquals(s.getString(R.string.msgUpdateTranxSuccess), ShadowToast.getTextOfLatestToast());
            assertEquals(gone, f.holidayDetails.get(other).getName());
            assertEquals(count + 1, f.holidayDetails.size());

            // the week calendar of the main screen marks today's holiday
            MainActivity again = (MainActivity) Jobs.drawer(main, R.id.navHome);
            frames();
            // The leading newline makes a day match whole: "\n5\n" is not found inside "\n15\n".
            String marks = "\n" + texts(again.getWindow().getDecorView(), R.id.vHoliday);
            assertTrue(marks, marks.contains("\n" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "\n"));
        } finally {
            // Stops the backend even when an assertion above fails.
            Jobs.stopBackend();
        }
    }

    @Test
    public void holidayLoadWithoutServerIsRefused() {
        SettingActivity s = settings(Jobs.startMain());
        // With no backend, entry 1 (GB) shows the server error and leaves neither rows in
        // HolidayMasterRepo nor a cache file.
        pick(s, "prefChooseHoliday", 1);
        assertEquals(s.getString(R.string.errorServer), ShadowToast.getTextOfLatestToast());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertFalse(new HolidayMasterRepo(s).exists("GB", "", year));
        assertFalse(new File(s.getCacheDir(), "GB" + year + ".json").exists());
    }

    @Test
    public void helpTopicsAndSupportMail() throws Exception {
        HelpActivity help = (HelpActivity) Jobs.drawer(Jobs.startMain(), R.id.navSupport);
        String file = help.getString(R.string.fileHelp);
        // Only the last path segment of fileHelp is opened from assets. Each topic must load that
        // file with an anchor, and the page must hold an element whose id equals the anchor.
        String page = new String(help.getAssets().open(file.substring(file.lastIndexOf('/') + 1))
                .readAllBytes(), "UTF-8");
        for (int topic : new int[] {R.id.tvAddTime, R.id.tvExportTime, R.id.tvAddInvoice,
                R.id.tvOvertime, R.id.tvHourFlatRate}) {
            help.findViewById(topic).performClick();
            HelpDetailActivity detail = Jobs.follow(HelpDetailActivity.class);
            String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(file + "#"));
            assertTrue(url, page.contains("id=\"" + url.substring(url.indexOf('#') + 1) + "\""));
        }
        help.findViewById(R.id.tvEmail).performClick();
        assertMail(help, started());

        // on the first run the main screen opens the user guide
        new AppPreferences(help).preferences.edit().remove("PREFS_VERSION_KEY").commit();
        Jobs.open(new Intent(help, MainActivity.class));
        HelpDetailActivity guide = Jobs.follow(HelpDetailActivity.class);
        assertEquals(help.getString(R.string.helpUserGuide), guide.getTitle().toString());
    }

    @Test
    public void rateAndShare() {
        Jobs.startMain();
        Jobs.startMain();
        // Two launches show no rating dialog. After the first-launch time is moved back two days
        // (2 × 86400000 ms), the third launch shows it. A rating of 2 starts the feedback mail at
        // once, and its subject contains the app name.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a day after the first launch, the third launch asks for a rating; a low one mails feedback
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.preferences.edit().putLong("app_rate_date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).commit();
        MainActivity main = Jobs.startMain();
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ratingBar)).setRating(2);
        Intent mail = started();
        assertMail(main, mail);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(main.getString(R.string.app_name)));

        // asked again from the snackbar, a high rating leads to the store
        new RateClickListener(main).onClick(null);
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ratingBar)).setRating(5);
        // The dialog reopened by RateClickListener, rated 5 and confirmed, opens the store page
        // and stores the flag that stops further prompts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        String store = "market://details?id=" + main.getPackageName();
        assertEquals(store, started().getDataString());
        assertTrue(prefs.preferences.getBoolean("app_rate_dont_show_again", false));

        // The drawer's rate item opens the same store page. Share wraps a send intent in
        // EXTRA_INTENT, whose text contains the store URL.
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.navRate));
        assertEquals(store, started().getDataString());
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.navShare));
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.googlePlayUrl)));
    }
}
