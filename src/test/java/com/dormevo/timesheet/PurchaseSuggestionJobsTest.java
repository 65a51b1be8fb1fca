/*
 * Runs two end-to-end flows against a backend that Jobs starts before each test and stops after
 * it. The first test writes three unpaid invoices straight into the database. It checks that the
 * invoice gate refuses a fourth one and sends the user to the purchase screen. After a
 * subscription purchase is recorded, it checks the server account, FinanceApp.activePurchases, the
 * plan buttons, the invoice list and the manual sync row. The second test works the suggestion
 * board through three helpers (add through the form, read a page's titles, reach a laid-out row)
 * across two users, a vote, a comment, a sort change and admin triage.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import com.dormevo.timesheet.bean.Suggestion;

import app.db.task.InvoiceManager;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.sync2.TimesheetSyncAdapter;
import app.ui.fragment.SuggestionAddFragment;
import app.ui.fragment.SuggestionDetailFragment;
import app.ui.fragment.SuggestionListFragment;

/**
 * Buying a subscription through the billing stand-in and the backend stand-in, the
 * suggestions board against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSuggestionJobsTest {

    /**
     * Product id of the monthly standard plan; after the purchase, FinanceApp.activePurchases maps
     * it to the order id.
     */
    private static final String STANDARD_MONTHLY = "com.dormevo.timesheet.standard.monthly";

    /**
     * freshProcess runs before backend, so each test gets a reset process and then a running
     * backend; tearDown stops that backend so the next test starts its own.
     */
    @Before
    public void setUp() throws Exception {
        Jobs.freshProcess();
        Jobs.backend();
    }

    @After
    public void tearDown() {
        Jobs.stopBackend();
    }

    @Test
    public void purchaseOfStandardMonthlyLiftsTheGates() {
        MainActivity main = Jobs.startMain();
        SQLiteDatabase db = new InvoiceManager(main).invoiceDao.db;
        // Three invoices with status 0 are inserted directly into INVOICE, bypassing the UI; with
        // these present and no purchase, adding one more through the list is refused below.
        for (int i = 1; i <= 3; i++) {
            ContentValues cv = new ContentValues();
            cv.put("invoiceNum", "INV-" + i);
            cv.put("uid", "inv" + i);
            cv.put("status", 0);
            db.insert("INVOICE", null, cv);
        }
        PurchaseActivity purchase = (PurchaseActivity) Jobs.drawer(main, R.id.navPurchase);
        Button[] buttons = {purchase.standardMonthButton, purchase.standardYearButton,
                purchase.advanceMonthButton, purchase.advanceYearButton};
        // Before any purchase, all four plan buttons are clickable and their text contains "n/a",
        // and no purchase is active.
        for (Button button : buttons) {
            assertTrue(button.isClickable());
            assertTrue(button.getText().toString().contains("n/a"));
        }
        assertTrue(FinanceApp.activePurchases.isEmpty());
        // unpaid: the fourth invoice is refused and the purchase screen opens
        InvoiceListActivity invoices = (InvoiceListActivity) Jobs.drawer(purchase, R.id.navInvoice);
        // While unpaid, the invoice list shows a snackbar; the same lookup after the purchase
        // returns null.
        assertNotNull(invoices.findViewById(com.google.android.material.R.id.snackbar_text));
        invoices.fabAdd.performClick();
        Jobs.idle();
        assertEquals(invoices.getString(R.string.msgBilInAdvance), ShadowToast.getTextOfLatestToast());
        // The refused add leads to PurchaseActivity, whose llCloudSync is null, unlike on the
        // invoice list after the purchase.
        purchase = Jobs.follow(PurchaseActivity.class);
        assertNull(purchase.llCloudSync);

        // the test's own purchase: Play reports it, the app posts it to the server
        d.b.a.a.c.setPurchase("com.dormevo.timesheet", STANDARD_MONTHLY, "GPA.1-1", true);
        // After one idle pass, the account holds one purchase and the order id is stored under the
        // monthly product id. The bought plan's button is unclickable and labelled as subscribed,
        // while the yearly advance button stays clickable.
        Jobs.idle();
        assertEquals(1, server.Main.backend().accounts.findByEmail("first@mail.example").purchases.size());
        assertEquals("GPA.1-1", FinanceApp.activePurchases.get(STANDARD_MONTHLY));
        assertFalse(purchase.standardMonthButton.isClickable());
        assertEquals(purchase.getString(R.string.purchaseSubscribed), purchase.standardMonthButton.getText().toString());
        assertTrue(purchase.advanceYearButton.isClickable());

        // Reopened after the purchase, the invoice list shows no snackbar, and its add button now
        // opens InvoiceAddActivity.
        invoices = (InvoiceListActivity) Jobs.drawer(purchase, R.id.navInvoice);
        assertNull(invoices.findViewById(com.google.android.material.R.id.snackbar_text));
        invoices.fabAdd.performClick();
        Jobs.follow(InvoiceAddActivity.class);

        // the manual sync row now runs a sync and shows its time
        assertNotNull(invoices.llCloudSync);
        invoices.llCloudSync.performClick();
        // The requested sync is read back from the account created for the signed-in email; its
        // extras must carry syncType 3. The test then runs the adapter with those extras itself
        // and expects the completion toast.
        Account account = AppUtils.createSyncAccount(invoices, "first@mail.example");
        Bundle extras = ShadowContentResolver.getStatus(account, "com.dormevo.timesheet.provider").syncExtras;
        assertEquals(3, extras.getInt("syncType"));
        new TimesheetSyncAdapter(invoices, true).onPerformSync(account, extras,
                "com.dormevo.timesheet.provider", null, new SyncResult());
        Jobs.idle();
        assertEquals(invoices.getString(R.string.mgs_sync_complete), ShadowToast.getTextOfLatestToast());
    }

    /** Saves a suggestion through the add form; an empty title is refused first. */
    private static void addSuggestion(SuggestionListActivity list, String title) {
        ((SuggestionListFragment) list.pagerAdapter.currentFragment).addIdeaButton.performClick();
        SuggestionAddActivity add = Jobs.follow(SuggestionAddActivity.class);
        SuggestionAddFragment form = add.contentFragment;
        // The count is taken before the first save. That save, with an empty title, must set an
        // error and add nothing. The second save, with title and content, must finish the activity
        // and add exactly one suggestion.
        int stored = server.Main.backend().suggestions.size();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        Jobs.idle();
        assertNotNull(form.titleLayout.getError());
        assertEquals(stored, server.Main.backend().suggestions.size());
        form.titleEdit.setText(title);
        form.contentEdit.setText("Please add " + title);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        Jobs.idle();
        assertTrue(add.isFinishing());
        assertEquals(stored + 1, server.Main.backend().suggestions.size());
    }

    /** Titles of the rows the list page shows, top to bottom. */
    private static String titles(SuggestionListActivity list, int page) {
        list.pager.setCurrentItem(page);
        Jobs.idle();
        SuggestionListFragment fragment = (SuggestionListFragment) list.pagerAdapter.currentFragment;
        // After the page switch and an idle pass, the fetch is run again, so fragment.suggestions
        // holds that page's rows; each title ends in ';', so two rows read "A;B;".
        fragment.fetchSuggestions(null);
        Jobs.idle();
        StringBuilder out = new StringBuilder();
        for (Suggestion s : fragment.suggestions) {
            out.append(s.getTitle()).append(';');
        }
        return out.toString();
    }

    /** The shown row of the All page at a position. */
    private static SuggestionListFragment.SuggestionViewHolder row(SuggestionListActivity list, int position) {
        RecyclerView view = ((SuggestionListFragment) list.pagerAdapter.currentFragment).recyclerView;
        // Until the RecyclerView is measured and laid out at 480x800, it has no bound rows, and
        // findViewHolderForAdapterPosition would return null.
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        return (SuggestionListFragment.SuggestionViewHolder) view.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void suggestionsAreAddedListedSortedVotedCommentedAndTriaged() throws Exception {
        // The returned preferences are kept so that setting a different login email switches the
        // acting user between adds.
        AppPreferences prefs = Jobs.signedIn();
        SuggestionListActivity list = (SuggestionListActivity) Jobs.drawer(Jobs.startMain(), R.id.navSuggestion);
        addSuggestion(list, "Dark theme");
        // a second user adds one: Mine holds only it, All both (top voted, then newest)
        prefs.setLoginEmail("second@mail.example");
        addSuggestion(list, "Export to PDF");
        // Page 1 (Mine) for the second user holds only that user's suggestion, and page 0 (All)
        // holds both, newest first. After the vote on row 1 ("Dark theme"), that row moves to the
        // top.
        assertEquals("Export to PDF;", titles(list, 1));
        assertEquals("Export to PDF;Dark theme;", titles(list, 0));
        row(list, 1).voteLayout.performClick();
        Jobs.idle();
        assertEquals("Dark theme;Export to PDF;", titles(list, 0));
        // open the other one and comment (a second after the adds); sorted by recent it comes first
        Thread.sleep(1100);
        // After the vote, row 1 of All is "Export to PDF", which the title check below confirms.
        row(list, 1).itemView.performClick();
        SuggestionDetailActivity detail = Jobs.follow(SuggestionDetailActivity.class);
        SuggestionDetailFragment fragment = detail.contentFragment;
        assertEquals("Export to PDF", fragment.titleView.getText().toString());
        fragment.commentInput.setText("Yes, for the night shift");
        fragment.sendButton.performClick();
        Jobs.idle();
        assertEquals(1, fragment.suggestion.getCommentCount());
        assertEquals(1, fragment.commentsList.getAdapter().getItemCount());
        // Choosing the recent sort stores 1 as the sort preference and reorders All by latest
        // activity.
        list.onMenuItemClick(new RoboMenuItem(R.id.menuSortRecent));
        assertEquals(1, prefs.getSuggestionSort());
        assertEquals("Export to PDF;Dark theme;", titles(list, 0));
        // only the admin address the detail names gets the status menu
        Menu menu = new MenuBuilder(detail);
        // The menu is built on a new MenuBuilder each time. Under the second user it lacks the
        // filter item; under the admin email it has it, and choosing planned sets status 3 and its
        // label.
        fragment.onCreateOptionsMenu(menu, detail.getMenuInflater());
        assertNull(menu.findItem(R.id.menuFilter));
        prefs.setLoginEmail("admin@support.example");
        menu = new MenuBuilder(detail);
        fragment.onCreateOptionsMenu(menu, detail.getMenuInflater());
        assertNotNull(menu.findItem(R.id.menuFilter));
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuPlanned));
        Jobs.idle();
        assertEquals(detail.getString(R.string.shell_suggestion_status3), fragment.statusView.getText().toString());
        assertEquals(3, fragment.suggestion.getStatus());
    }
}
