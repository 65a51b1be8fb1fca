/*
 * Robolectric tests drive the app shell in three ways. The first walks the navigation drawer from
 * screen to screen and checks the share and rate intents and the header rows. The second shows
 * each shared dialog, presses its positive button and reads what reaches its result listener. The
 * third computes periods, week numbers and number or duration texts from preferences. The dialog
 * checks go through the confirm helper, which shares the result field and the NONE sentinel across
 * calls within one test.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dormevo.timesheet.bean.Project;

import app.common.BasePrefs;
import app.dialog.BaseDialog;
import app.dialog.ChangeLogDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.MessageDialog;
import app.dialog.TextInputDialog;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.DiscountDialog;
import app.ui.dialog.MultiChoiceDialog;
import app.ui.dialog.SemiMonthDialog;
import app.ui.dialog.StatusDialog;
import app.ui.dialog.TaxNumDialog;
import app.ui.dialog.TaxSettingDialog;
import app.ui.dialog.WeeklyOvertimeDialog;
import app.util.DateUtil;

/**
 * The app shell: the drawer of a drawer screen, the shared dialogs, and the period, date and
 * formatting rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Before
    public void setUp() {
        Jobs.freshProcess();
    }

    @Test
    public void drawerOpensEveryScreenAndSendsShareAndRate() {
        // items and screens are parallel arrays: a click on items[i] must open screens[i]. The
        // last entry, navHome, leads back to MainActivity, so the walk ends on a drawer screen
        // again.
        int[] items = {R.id.navTime, R.id.navInvoice, R.id.navStatistic, R.id.navProject, R.id.navClient,
                R.id.navTag, R.id.navSetting, R.id.navPurchase, R.id.navSupport, R.id.navHome};
        Class<?>[] screens = {WorkTimeListActivity.class, InvoiceListActivity.class, StatisticActivity.class,
                ProjectListActivity.class, ClientListActivity.class, TagListActivity.class, SettingActivity.class,
                PurchaseActivity.class, HelpActivity.class, MainActivity.class};
        DrawerBaseActivity screen = Jobs.startMain();
        // Each step clicks the next item on the current screen, expects that screen to finish, and
        // continues from the one it opened. The cast requires every class in screens to be a
        // DrawerBaseActivity.
        for (int i = 0; i < items.length; i++) {
            Activity next = Jobs.drawer(screen, items[i]);
            assertTrue(screen.isFinishing());
            assertEquals(screens[i], next.getClass());
            screen = (DrawerBaseActivity) next;
        }
        // share: a chooser around a text message; rate: the store page; this screen stays
        screen.onNavigationItemSelected(screen.navView.getMenu().findItem(R.id.navShare));
        // getNextStartedActivity takes the queued intent, so each read sees the intent started by
        // the click just before it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getString(R.string.googlePlayUrl)));
        screen.onNavigationItemSelected(screen.navView.getMenu().findItem(R.id.navRate));
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Rate opens a market URI built from the package id, not a web page.
        assertEquals("market://details?id=com.dormevo.timesheet", rate.getDataString());
        // Unlike the screen items, share and rate leave the current screen running.
        assertFalse(screen.isFinishing());
        // header: sign-in row asks before logging out; the cloud-sync row is for subscribers only
        screen.llSignIn.performClick();
        // Idling lets the click's posted work run, so the logout dialog exists before it is read.
        Jobs.idle();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(logout.isShowing());
        assertEquals(screen.getString(R.string.exit_warning), shadowOf(logout).getMessage().toString());
        assertNull(screen.llCloudSync);
    }

    /**
     * NONE differs from null. Dialogs that hand back null on success (message, confirm,
     * semi-month, tax) can then be told apart from a press whose input was refused and never
     * reached the listener.
     */
    private static final Object NONE = new Object();
    private Object result;

    /** Shows a dialog as the screens do (show hook, result listener) and presses its positive button. */
    private Object confirm(BaseDialog dialog, boolean show) {
        // Reset before each press, so a NONE result proves the listener was not called this time.
        result = NONE;
        dialog.resultListener = value -> result = value;
        // Pass show false when the dialog is already open, such as a second press after refused
        // input or a list dialog shown earlier to click a row.
        if (show) {
            // The show listener is attached before show() so that it runs for this showing.
            dialog.dialog.setOnShowListener(new BaseDialog.DialogShowListener(dialog));
            dialog.dialog.show();
        }
        Jobs.idle();
        // Checked before pressing, so a refused earlier press must have left the dialog open.
        assertTrue(dialog.dialog.isShowing());
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        return result;
    }

    @Test
    public void sharedDialogsOpenWithTheirLayoutAndHandBackTheirResult() {
        Activity screen = Jobs.startMain();
        assertEquals(null, confirm(new MessageDialog(screen, R.string.exit_warning, true), true));
        assertEquals(null, confirm(new ConfirmDialog(screen), true));
        // The limit 5 caps the returned text: "Weekly report" comes back as "Weekl".
        TextInputDialog text = new TextInputDialog(screen, "Report", 5);
        text.input.setText("Weekly report");
        assertEquals("Weekl", confirm(text, true));
        // A valid press closes the text dialog.
        assertFalse(text.dialog.isShowing());
        TaxNumDialog tax = new TaxNumDialog(screen, "VAT-1");
        assertEquals("VAT-1", confirm(tax, true));
        // The result array carries the two constructor values back in order, {0, 12.5}, with the
        // type switch checked for type 0.
        DiscountDialog discount = new DiscountDialog(screen, 0, 12.5);
        assertTrue(discount.amountTypeSwitch.isChecked());
        assertTrue(Arrays.equals(new double[]{0, 12.5}, (double[]) confirm(discount, true)));
        // The array is sized from invoiceDataName so each index matches a row. Row 1 starts
        // checked, the click below checks row 0, and row 2 stays unchecked.
        boolean[] checked = new boolean[screen.getResources().getStringArray(R.array.invoiceDataName).length];
        checked[1] = true;
        MultiChoiceDialog multi = new MultiChoiceDialog(screen, R.array.invoiceDataName, checked);
        multi.dialog.setOnShowListener(new BaseDialog.DialogShowListener(multi));
        multi.dialog.show();
        shadowOf(multi.dialog.getListView()).performItemClick(0);
        // show is false because the dialog was opened above so its row could be clicked.
        boolean[] chosen = (boolean[]) confirm(multi, false);
        assertTrue(chosen[0] && chosen[1] && !chosen[2]);
        StatusDialog status = new StatusDialog(screen, Arrays.asList("Open", "Billed", "Paid"), 2);
        // With no row changed, the status dialog hands back its starting position, 2.
        assertEquals(2, confirm(status, true));
        // picking a row reports its position and closes
        ChoiceDialog choice = new ChoiceDialog(screen, new String[]{"Day", "Week", "Month"}, 0);
        choice.resultListener = value -> result = value;
        choice.dialog.show();
        // A choice dialog has no positive press: clicking row 2 reports 2 and dismisses it.
        shadowOf(choice.dialog.getListView()).performItemClick(2);
        Jobs.idle();
        assertEquals(2, result);
        assertFalse(choice.dialog.isShowing());
        ListDialog list = new ListDialog(screen, new String[]{"CSV", "Excel"});
        list.resultListener = value -> result = value;
        list.dialog.show();
        // The row view is built straight from the adapter for position 1, and clicking it reports
        // 1.
        list.listView.getAdapter().getView(1, null, list.listView).performClick();
        assertEquals(1, result);
        // the semi-month days must lie in 1..31: 32 is refused, 1 and 16 are stored
        AppPreferences prefs = new AppPreferences(screen);
        SemiMonthDialog semi = new SemiMonthDialog(screen);
        semi.startDayEdit.setText("1");
        semi.endDayEdit.setText("32");
        // End day 32 is outside 1..31, so the listener is never called and the end field shows an
        // error.
        assertEquals(NONE, confirm(semi, true));
        assertNotNull(semi.endDayEdit.getError());
        semi.endDayEdit.setText("16");
        // The same open dialog is pressed again after the fix, and the second day is stored as the
        // string "16".
        assertEquals(null, confirm(semi, false));
        assertEquals("16", prefs.preferences.getString("pref2ndSemiMonth", null));
        // overtime tiers must rise: 38 after 40 hours is refused
        WeeklyOvertimeDialog weekly = new WeeklyOvertimeDialog(screen, new Project());
        weekly.otHour1Input.setText("40");
        weekly.otRate1Input.setText("1.5");
        weekly.otHour2Input.setText("38");
        weekly.otRate2Input.setText("2");
        // Tier 2 at 38 hours is below tier 1 at 40, so the press is refused and the error is set
        // on the tier-2 hour field.
        assertEquals(NONE, confirm(weekly, true));
        assertNotNull(weekly.otHour2Input.getError());
        weekly.otHour2Input.setText("45");
        // Once accepted, the dialog hands back the Project with tier-2 hours set to 45.
        assertEquals(45f, ((Project) confirm(weekly, false)).getWeeklyOtHr2(), 0f);
        TaxSettingDialog taxes = new TaxSettingDialog(screen);
        taxes.taxEnableSwitch.setChecked(true);
        taxes.taxNameEdit.setText("VAT");
        taxes.taxRateEdit.setText("20");
        // A valid press stores the tax name in preferences, where getTaxName reads it back.
        assertEquals(null, confirm(taxes, true));
        assertEquals("VAT", prefs.getTaxName());
        ChangeLogDialog changes = new ChangeLogDialog(screen);
        // ChangeLogDialog is shown through its own show(), not the confirm helper, and its cancel
        // button closes it.
        changes.show();
        assertNotNull(changes.webView);
        changes.cancelButton.performClick();
        assertFalse(changes.isShowing());
    }

    /**
     * Joins the start and end that periodOf returns, for example "2024-03-10..2024-03-16".
     */
    private static String period(BasePrefs prefs, int type, String date) {
        String[] p = DateUtil.periodOf(prefs, type, date);
        return p[0] + ".." + p[1];
    }

    @Test
    public void periodsFromADateFollowTheSettings() {
        BasePrefs prefs = new BasePrefs(RuntimeEnvironment.getApplication());
        // 2024-03-13 is a Wednesday: the week starts on Sunday by default, on Monday when set
        assertEquals("2024-03-10..2024-03-16", period(prefs, 3, "2024-03-13"));
        // With first day 1 (Sunday), 2024-03-13 falls in week 11.
        assertEquals(11, DateUtil.getWeekNumber("2024-03-13", 1));
        // Setting prefFirstDayOfWeek to "2" moves the week to Monday..Sunday, 11..17.
        prefs.preferences.edit().putString("prefFirstDayOfWeek", "2").commit();
        assertEquals("2024-03-11..2024-03-17", period(prefs, 3, "2024-03-13"));
        // getWeek takes the first day directly: Sunday the 17th, in a Monday-start week, belongs
        // to the week from the 11th.
        assertEquals("2024-03-11", DateUtil.getWeek("2024-03-17", 2)[0]);
        // two- and four-week cycles counted from their start date, also backwards
        prefs.preferences.edit().putString("prefStartBiweek", "2024-01-01")
                .putString("prefStartFourWeek", "2024-01-01").commit();
        // Biweekly cycles from 2024-01-01: Mar 11 is 31+29+10 = 70 days on, exactly five 14-day
        // cycles, so the period is 11..24.
        assertEquals("2024-03-11..2024-03-24", period(prefs, 5, "2024-03-13"));
        // Dec 25 is 7 days before the start date, so the count runs backwards to the cycle Dec
        // 18..Dec 31.
        assertEquals("2023-12-18..2023-12-31", period(prefs, 5, "2023-12-25"));
        // Four-week cycles: 70 days is two 28-day cycles plus 14 days, so the cycle began at day
        // 56, Feb 26, and ends Mar 24.
        assertEquals("2024-02-26..2024-03-24", period(prefs, 8, "2024-03-13"));
        // months (leap February) and years
        assertEquals("2024-02-01..2024-02-29", period(prefs, 2, "2024-02-10"));
        assertEquals("2024-01-01..2024-12-31", period(prefs, 1, "2024-02-10"));
        // semi-months split on the 1st and 16th by default, on the set days otherwise
        assertEquals("2024-02-16..2024-02-29", period(prefs, 6, "2024-02-20"));
        assertEquals("2024-02-01..2024-02-15", period(prefs, 6, "2024-02-15"));
        prefs.preferences.edit().putString("pref1stSemiMonth", "5").putString("pref2ndSemiMonth", "20").commit();
        // With split days 5 and 20, Mar 3 comes before the 5th, so it belongs to the half that
        // began Feb 20 and ends the day before Mar 5.
        assertEquals("2024-02-20..2024-03-04", period(prefs, 6, "2024-03-03"));
        assertEquals("2024-03-05..2024-03-19", period(prefs, 6, "2024-03-05"));
        // the next and previous periods from today join without a gap
        String[] now = DateUtil.getPeriodRange(prefs, 5, 0, null, null);
        assertEquals(DateUtil.addDays(now[1], 1), DateUtil.getPeriodRange(prefs, 5, 1, null, null)[0]);
        assertEquals(DateUtil.addDays(now[0], -1), DateUtil.getPeriodRange(prefs, 5, -1, null, null)[1]);
        // For type 7 with explicit bounds, the start is the given from date even with step 3.
        assertEquals("2024-01-01", DateUtil.getPeriodRange(prefs, 7, 3, "2024-01-01", "2024-01-09")[0]);
    }

    @Test
    public void durationsAndAmountsAreFormattedBySetting() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // 225 minutes is 3:45 in mode 0 and 3.75 hours in mode 1. Mode 2 gives 185 minutes as "3h
        // 05m", with zero-padded minutes.
        assertEquals("3:45", AppUtils.formatDurationUnit(res, 225, 0));
        assertEquals("3.75", AppUtils.formatDurationUnit(res, 225, 1));
        assertEquals("3h 05m", AppUtils.formatDurationUnit(res, 185, 2));
        // A negative duration keeps its sign in front of the hours.
        assertEquals("-0:30", AppUtils.formatDurationUnit(res, -30, 0));
        assertEquals("1,234.50", AppUtils.formatTwoDecimals(1234.5));
        // Rounding is half up here: 0.125 becomes 0.13, and 1234.5 at zero places becomes 1235.
        assertEquals("0.13", AppUtils.formatDecimal(0.125, 2));
        assertEquals("1235", AppUtils.formatDecimal(1234.5, 0));
        assertEquals("2.5", AppUtils.formatPlainNumber(2.50));
        assertEquals("", AppUtils.formatNonZeroNumber(0));
        // The number keeps its prefix and zero padding while incrementing. Empty input starts at
        // INV-0001.
        assertEquals("INV-0010", AppUtils.incrementInvoiceNumber("INV-0009"));
        assertEquals("INV-0001", AppUtils.incrementInvoiceNumber(""));
    }
}
