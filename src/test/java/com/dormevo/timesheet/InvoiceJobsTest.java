/*
 * Robolectric tests drive the invoice features end to end: they seed clients, time entries and
 * invoices through the app's own tasks and managers, then click through the invoice list, the
 * invoice form, the viewer and the payment screens. Each test checks both what a screen holds and
 * what reached the database or the generated PDF. Static helpers do the shared seeding, lay out
 * lists so their rows can be clicked, pass activity results between screens by hand, count table
 * rows and extract PDF text. A PrintManager shadow, enabled for one test only, captures the print
 * job instead of printing. The helpers assume setUp has already run for the current test.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.task.ClientSaveAction;
import app.db.task.ClientTask;
import app.db.task.InvoiceInsertTask;
import app.db.task.InvoiceManager;
import app.db.task.ProfileRepo;
import app.db.task.TimeManager;
import app.prefs.AppPreferences;
import app.ui.fragment.InvoiceAddFragment;
import app.ui.fragment.InvoiceListFragment;
import app.ui.fragment.PaymentListFragment;
import app.ui.invoice.InvoiceExportTask;

/**
 * The invoice list, the invoice form with its PDF from the backend stand-in, the viewer,
 * and payments.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test method, so each test starts after both Jobs calls; the
        // helpers below depend on that state.
        Jobs.freshProcess();
        Jobs.backend();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included. The tax and PDF test has already stopped
        // the backend itself, so the stop runs twice there.
        Jobs.stopBackend();
    }

    /** Stores an invoice through the app's own insert task. */
    static Invoice storeInvoice(String num, Client c, double total, short status) {
        InvoiceManager manager = new InvoiceManager(RuntimeEnvironment.getApplication());
        Invoice invoice = new Invoice();
        invoice.setInvoiceNum(num);
        invoice.setClient(c);
        invoice.setClientName(c.getName());
        invoice.setClientUid(c.getUid());
        invoice.setTotal(total);
        // Status 1 is treated as fully paid, with due 0 and paid equal to the total. Any other
        // status leaves the whole total due: for example, total 300 with status 0 gives due 300
        // and paid 0.
        invoice.setDue(status == 1 ? 0 : total);
        invoice.setPaid(status == 1 ? total : 0);
        invoice.setStatus(status);
        // The day comes from the last character of the number, so "INV0003" gives "2026-11-03".
        // Only the final digit counts, which makes the tests' numbers produce dates in storage
        // order.
        invoice.setCreateDate("2026-11-0" + num.charAt(num.length() - 1));
        // The PDF name is the bare invoice number. The tests later look for it as "<number>.pdf"
        // in the files directory.
        invoice.setPdfFile(num);
        // All three item lists are empty, so the stored invoice has no line items. Only its total,
        // due and paid amounts come from the arguments.
        invoice.setTimes(new ArrayList<>());
        invoice.setExpenses(new ArrayList<>());
        invoice.setMileages(new ArrayList<>());
        // The same object handed to the insert task is returned, and the tests read its uid
        // afterwards.
        manager.dbManager.execute(new InvoiceInsertTask(manager, invoice));
        return invoice;
    }

    static List<String> listed(InvoiceListActivity list) {
        // The numbers are taken in the fragment's current order, so the assertions check the order
        // as well as the content.
        return list.fragInvoiceList.invoices.stream().map(Invoice::getInvoiceNum)
                .collect(java.util.stream.Collectors.toList());
    }

    /** Lays a list out as a screen would, so its rows exist and know their positions. */
    static RecyclerView lay(RecyclerView rv) {
        // A RecyclerView creates and attaches its rows only during measure and layout. Without
        // these calls, getChildAt would find no rows. The exact 480 by 800 size leaves room for
        // the three rows the tests reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** Stores a client through the app's own client task. */
    static Client storeClient(String name) {
        ClientTask task = new ClientTask(RuntimeEnvironment.getApplication());
        Client client = new Client();
        client.setName(name);
        client.setEmail(name.toLowerCase().replace(' ', '.') + "@mail.example");
        task.dataManager.execute(new ClientSaveAction(task, client));
        // The row is read back by uid, so callers get what the database stored rather than the
        // object built here.
        return task.clientDao.queryByUid(client.getUid());
    }

    /** Stores a time entry of a client through the app's own time manager. */
    static Time storeTime(Client client, String date, int minutes, double amount, float expense) {
        TimeManager manager = new TimeManager(RuntimeEnvironment.getApplication());
        Time time = new Time();
        time.setClientUid(client.getUid());
        time.setClientName(client.getName());
        time.setProjectName("Build");
        time.setDate1(date);
        time.setTime1("09:00");
        time.setDate2(date);
        time.setTime2("17:00");
        time.setWorking(minutes);
        // The hourly rate is derived back from the amount: 400 over 480 minutes gives 400 * 60 /
        // 480 = 50. Minutes must be above zero, since zero would make this double division
        // infinite or NaN.
        time.setAmountPerhour(amount * 60 / minutes);
        time.setAmount(amount);
        time.setNotes("work on " + date);
        List<TimeExpense> expenses = new ArrayList<>();
        // An expense is attached only for a positive amount. With 0f the list stays empty and
        // hasExpense below becomes false.
        if (expense > 0) {
            TimeExpense timeExpense = new TimeExpense();
            timeExpense.setCategoryName("Travel");
            timeExpense.setAmount(expense);
            timeExpense.setTaxable(true);
            expenses.add(timeExpense);
        }
        time.setHasExpense(!expenses.isEmpty());
        // The second list is passed empty and the project is a new, unset Project.
        manager.insertTime(time, expenses, new ArrayList<>(), new Project());
        return time;
    }

    /** Picks a client in the invoice form and all its open entries in the time picker. */
    static int pickClientAndTimes(InvoiceAddActivity add, Client client) {
        InvoiceAddFragment form = add.invoiceFragment;
        form.clientInput.performClick();
        // Feeds the client back as the result of the picker that the click started, instead of
        // driving that picker's own screen.
        Jobs.result(add, Activity.RESULT_OK, new Intent().putExtra("client", client));
        form.hourAmountInput.performClick();
        WorkTimePickerActivity picker = Jobs.follow(WorkTimePickerActivity.class);
        ListView rows = picker.fragment.rootView.findViewById(R.id.listTimesheet);
        // Taken before anything is selected. In the tax test it is 4, with four stored entries
        // over two clients, while only the chosen client's three reach the invoice.
        int count = rows.getAdapter().getCount();
        rows.performItemClick(null, 0, 0);
        // Done ends the picker with its result, which back then routes to the form.
        shadowOf(picker).clickMenuItem(R.id.menuDone);
        back(add, picker);
        return count;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void back(Activity to, Activity from) {
        // Pops the intent the caller last started for a result and replays the finished screen's
        // code and intent on it. The finished screen must have set its result first, and each
        // started screen needs exactly one call, since every call consumes one queued start.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Jobs.settle();
    }

    @Test
    public void listTabsSortMultiDeleteAndFreeLimit() {
        MainActivity main = Jobs.startMain();
        storeInvoice("INV0001", storeClient("Beta"), 300, (short) 0);
        storeInvoice("INV0002", storeClient("Alpha"), 100, (short) 1);
        storeInvoice("INV0003", storeClient("Gamma"), 200, (short) 0);
        InvoiceListActivity list = (InvoiceListActivity) Jobs.drawer(main, R.id.navInvoice);
        // The order is the reverse of storage, which matches the create dates 03, 02 and 01 from
        // storeInvoice.
        assertEquals(List.of("INV0003", "INV0002", "INV0001"), listed(list));
        // tabs: unpaid, then paid
        list.tabLayout.getTabAt(1).select();
        // Tab 1 keeps the two status-0 invoices (300 and 200); tab 2 keeps only the paid INV0002.
        Jobs.settle();
        assertEquals(List.of("INV0003", "INV0001"), listed(list));
        list.tabLayout.getTabAt(2).select();
        Jobs.settle();
        assertEquals(List.of("INV0002"), listed(list));
        list.tabLayout.getTabAt(0).select();
        Jobs.settle();
        // sort by amount (first pick ascending), then by client
        list.onMenuItemClick(new RoboMenuItem(R.id.menuSortAmount));
        // Ascending by total: 100 (INV0002), 200 (INV0003), 300 (INV0001).
        assertEquals(List.of("INV0002", "INV0003", "INV0001"), listed(list));
        list.onMenuItemClick(new RoboMenuItem(R.id.menuSortClient));
        // Clients Alpha, Beta and Gamma give INV0002, INV0001 and INV0003.
        assertEquals(List.of("INV0002", "INV0001", "INV0003"), listed(list));
        assertEquals(list.getString(R.string.projectClient), list.sortView.getText().toString());

        // multi-select: a long press starts it, a tap adds a row, delete confirms
        RecyclerView rv = list.fragInvoiceList.recyclerView;
        // lay is called again before each getChildAt so the rows exist and reflect the current
        // order. Row 0 is INV0002 and row 2 is INV0003, so deleting both leaves INV0001.
        lay(rv).getChildAt(0).performLongClick();
        lay(rv).getChildAt(2).performClick();
        Jobs.settle();
        InvoiceListFragment fragment = list.fragInvoiceList;
        assertEquals(2, fragment.selectedInvoices.size());
        // The action mode callback is an inner class of the fragment. It is built on that fragment
        // and called directly with the fragment's live action mode.
        fragment.new InvoiceActionModeCallback().onActionItemClicked(fragment.actionMode,
                new RoboMenuItem(R.id.menuDelete));
        Jobs.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        Jobs.settle();
        assertEquals(List.of("INV0001"), listed(list));
        // Checks the database as well as the list: exactly one INVOICE row remains.
        assertEquals(1, rows("INVOICE", null));

        // below the limit the add screen opens; with three stored and no purchase a fourth is
        // refused and the purchase screen opens
        list.fabAdd.performClick();
        Jobs.follow(InvoiceAddActivity.class);
        Client delta = storeClient("Delta");
        storeInvoice("INV0004", delta, 50, (short) 0);
        storeInvoice("INV0005", delta, 60, (short) 0);
        list.fabAdd.performClick();
        Jobs.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msgBilInAdvance),
                ShadowToast.getTextOfLatestToast());
        Jobs.follow(PurchaseActivity.class);
    }

    @Test
    public void invoiceFromThreeTimesWithDiscountTaxExpenseAndPdf() throws Exception {
        MainActivity main = Jobs.startMain();
        AppPreferences prefs = new AppPreferences(main);
        prefs.preferences.edit().putBoolean(Invoice.prefTaxEnable, true)
                .putFloat(Invoice.prefTaxRate, 10f).putString(Invoice.prefTaxName, "VAT").commit();
        Client acme = storeClient("Acme Ltd");
        Client other = storeClient("Other Co");
        // Acme's entries total 400 + 200 + 100 = 700, plus a 20 expense on the first. Other Co's
        // 999 must not reach the invoice or its PDF.
        storeTime(acme, "2026-11-02", 480, 400, 20f);
        storeTime(acme, "2026-11-03", 240, 200, 0f);
        storeTime(acme, "2026-11-04", 120, 100, 0f);
        storeTime(other, "2026-11-04", 60, 999, 0f);
        ProfileRepo profiles = new ProfileRepo(main);
        Profile company = new Profile();
        company.setName("My Company");
        profiles.profileDao.addProfile(company);

        InvoiceListActivity list = (InvoiceListActivity) Jobs.drawer(main, R.id.navInvoice);
        list.fabAdd.performClick();
        InvoiceAddActivity add = Jobs.follow(InvoiceAddActivity.class);
        InvoiceAddFragment form = add.invoiceFragment;
        // no client and a number with a space: saving and picking times are refused
        String number = form.invoiceNumInput.getText().toString();
        form.invoiceNumInput.setText("INV 01");
        shadowOf(add).clickMenuItem(R.id.menuSave);
        // A number containing a space is refused on save with an error on its layout.
        assertNotNull(form.invoiceNumLayout.getError());
        form.hourAmountInput.performClick();
        assertNotNull(form.clientLayout.getError());
        // Without a client, the time picker is not started, and nothing is stored.
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
        assertEquals(0, rows("INVOICE", null));
        form.invoiceNumInput.setText(number);

        form.profileInput.performClick();
        Jobs.result(add, Activity.RESULT_OK, new Intent().putExtra("profile",
                profiles.profileDao.findByUid(company.getUid())));
        assertEquals(4, pickClientAndTimes(add, acme));
        assertEquals(3, form.invoice.getTimes().size());
        // 700 from the three entries plus the 20 expense.
        assertEquals(720, form.invoice.getSubtotal(), 0.001);

        form.discountInput.performClick();
        Jobs.settle();
        ((android.widget.EditText) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.percentValue)).setText("10");
        // A 10 percent discount of 720 is 72.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.hourTaxInput.performClick();
        Jobs.settle();
        // Picks the entry at position 1 of the tax choice dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Jobs.settle();
        // 720 - 72 discount + 10% of (700 + 20 - 72) tax
        assertEquals(712.8, form.invoice.getTotal(), 0.001);

        shadowOf(add).clickMenuItem(R.id.menuSave);
        Jobs.settle();
        InvoiceViewerActivity viewer = Jobs.follow(InvoiceViewerActivity.class);
        // The invoice is reloaded from the database, so the checks cover what was stored and not
        // only the form's copy.
        Invoice saved = new InvoiceManager(main).loadInvoice(form.invoice.getUid());
        assertEquals(3, saved.getTimes().size());
        assertEquals(712.8, saved.getTotal(), 0.001);
        File pdf = new File(main.getFilesDir(), saved.getPdfFile() + ".pdf");
        assertEquals(pdf, viewer.pdfView.getFile());
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Acme Ltd") && text.contains("My Company"));
        assertTrue(text, text.contains("work on 2026-11-03") && text.contains("Travel"));
        // The total is formatted with the form's own formatter, so the text matches the PDF's
        // number format.
        assertTrue(text, text.contains(form.formatter.format(712.8)));
        assertTrue(!text.contains("Other Co"));

        // edit from the viewer: a changed comment is stored and printed
        viewer.findViewById(R.id.fabUpdate).performClick();
        add = Jobs.follow(InvoiceAddActivity.class);
        assertEquals(3, add.invoiceFragment.invoice.getTimes().size());
        add.invoiceFragment.commentsInput.setText("Thank you");
        shadowOf(add).clickMenuItem(R.id.menuSave);
        Jobs.settle();
        Jobs.follow(InvoiceViewerActivity.class);
        saved = new InvoiceManager(main).loadInvoice(saved.getUid());
        assertEquals("Thank you", saved.getComments());
        assertEquals(712.8, saved.getTotal(), 0.001);
        // The same file path now holds the regenerated PDF, which includes the new comment.
        assertTrue(pdfText(pdf).contains("Thank you"));

        // with the backend stopped the export reports offline and neither outcome runs
        Jobs.stopBackend();
        // The task is run directly on the test thread, first the load and then the finish step.
        InvoiceExportTask offline = new InvoiceExportTask(main, saved, null);
        offline.loadData();
        offline.onLoadFinished();
        assertEquals(main.getString(R.string.networkMsgChecking), ShadowToast.getTextOfLatestToast());
    }

    /** Rows of a table in the app's database, all or those of one uid. */
    static int rows(String table, String uid) {
        // A null uid means no selection, so every row is counted; otherwise the uid is bound as a
        // query argument.
        android.database.Cursor cursor = new InvoiceManager(RuntimeEnvironment.getApplication())
                .invoiceDao.db.query(table, null, uid == null ? null : "uid=?",
                        uid == null ? null : new String[]{uid}, null, null, null);
        int count = cursor.getCount();
        // The cursor is closed before returning; only the count is kept.
        cursor.close();
        return count;
    }

    /** Reads the text of a PDF the backend stand-in made. */
    static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = "";
        // PdfReader numbers pages from 1. Page texts are joined without separators, so callers can
        // only test for substrings.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text += new PdfTextExtractor(reader).getTextFromPage(page);
        }
        reader.close();
        return text;
    }

    /** Keeps the print job the app hands to the print manager. */
    @Implements(PrintManager.class)
    public static class PrintShadow {
        /**
         * The fields are static so the test can read what the app passed after the menu click.
         * They are not reset between tests.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter,
                PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            // Nothing is printed. The adapter is kept so the test can call onWrite itself.
            return null;
        }
    }

    @Test
    @Config(shadows = PrintShadow.class)
    public void viewEmailPrintMarkSentPaidAndDelete() throws Exception {
        MainActivity main = Jobs.startMain();
        Client acme = storeClient("Acme Ltd");
        Invoice stored = storeInvoice("INV0007", acme, 250, (short) 0);
        storeInvoice("INV0008", acme, 80, (short) 0);
        // Only the load step runs, which writes the PDF for INV0007. INV0008 gets none.
        new InvoiceExportTask(main, stored, null).loadData();
        InvoiceListActivity list = (InvoiceListActivity) Jobs.drawer(main, R.id.navInvoice);
        // the row with a PDF opens the viewer, the one without opens the form
        lay(list.fragInvoiceList.recyclerView).getChildAt(1).performClick();
        InvoiceViewerActivity viewer = Jobs.follow(InvoiceViewerActivity.class);
        File pdf = new File(main.getFilesDir(), "INV0007.pdf");
        assertEquals(pdf, viewer.pdfView.getFile());
        lay(list.fragInvoiceList.recyclerView).getChildAt(0).performClick();
        assertEquals("INV0008", Jobs.follow(InvoiceAddActivity.class).invoiceFragment.invoice.getInvoiceNum());

        // e-mail: a chooser for a send intent with the client's address and the file
        shadowOf(viewer).clickMenuItem(R.id.menuEmail);
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("acme.ltd@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dormevo.timesheet.provider/files/INV0007.pdf", uri.toString());

        // print: the job carries the invoice number and writes the PDF
        shadowOf(viewer).clickMenuItem(R.id.menuPrint);
        assertEquals(main.getString(R.string.app_name) + "_INV0007", PrintShadow.jobName);
        File printed = new File(main.getCacheDir(), "printed.pdf");
        // The adapter is asked to write all pages into a cache file. The callback overrides
        // nothing, so its results are ignored.
        PrintShadow.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE
                        | ParcelFileDescriptor.MODE_CREATE), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                });
        assertEquals(main.getString(R.string.msgSuccessPrint), ShadowToast.getTextOfLatestToast());
        // The printed bytes must equal the stored PDF exactly.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(pdf.toPath()),
                java.nio.file.Files.readAllBytes(printed.toPath())));

        // sent, unsent, sent again; then paid, which makes the PDF again
        InvoiceManager manager = new InvoiceManager(main);
        shadowOf(viewer).clickMenuItem(R.id.menuMarkSent);
        Jobs.settle();
        // Marking the invoice sent sets activity to 1 and swaps which of the two menu items is
        // visible.
        assertEquals(1, manager.loadInvoice(stored.getUid()).getActivity());
        assertTrue(viewer.markUnsentItem.isVisible() && !viewer.markSentItem.isVisible());
        shadowOf(viewer).clickMenuItem(R.id.menuMarkUnsent);
        Jobs.settle();
        assertEquals(0, manager.loadInvoice(stored.getUid()).getActivity());
        shadowOf(viewer).clickMenuItem(R.id.menuMarkSent);
        Jobs.settle();
        // The PDF still shows nothing paid after the sent and unsent toggling.
        assertTrue(pdfText(pdf).contains("Paid $0.00"));
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuMarkPaid));
        Jobs.settle();
        Invoice paid = manager.loadInvoice(stored.getUid());
        assertEquals(1, paid.getStatus());
        assertEquals(250, paid.getPaid(), 0.001);
        // Marking the invoice paid sets status 1 and paid 250, and the PDF is rewritten to show
        // the payment.
        assertTrue(pdfText(pdf), pdfText(pdf).contains("Paid $250.00"));

        // delete, confirmed
        shadowOf(viewer).clickMenuItem(R.id.menuDelete);
        Jobs.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.settle();
        assertEquals(0, rows("INVOICE", stored.getUid()));
        // Deleting removes both the database row and the PDF file, and closes the viewer.
        assertTrue(!pdf.exists() && viewer.isFinishing());
    }

    /** Types an amount and note on a payment screen and saves it. */
    static void pay(Activity screen, String amount, String note) {
        ((android.widget.EditText) screen.findViewById(R.id.etAmount)).setText(amount);
        ((android.widget.EditText) screen.findViewById(R.id.etNote)).setText(note);
        // An empty amount string exercises the refused case; any other value is saved as typed.
        shadowOf(screen).clickMenuItem(R.id.menuSave);
        Jobs.settle();
    }

    @Test
    public void paymentsOnAStoredInvoice() throws Exception {
        MainActivity main = Jobs.startMain();
        Invoice stored = storeInvoice("INV0009", storeClient("Acme Ltd"), 300, (short) 0);
        // The PDF is made first so that clicking the row opens the viewer rather than the form.
        new InvoiceExportTask(main, stored, null).loadData();
        InvoiceListActivity list = (InvoiceListActivity) Jobs.drawer(main, R.id.navInvoice);
        lay(list.fragInvoiceList.recyclerView).getChildAt(0).performClick();
        InvoiceViewerActivity viewer = Jobs.follow(InvoiceViewerActivity.class);
        // no payment yet: the add screen; an empty amount is refused
        shadowOf(viewer).clickMenuItem(R.id.menuPayment);
        PaymentAddActivity add = Jobs.follow(PaymentAddActivity.class);
        pay(add, "", "none");
        assertNotNull(add.amountField.getError());
        pay(add, "100", "first");
        assertTrue(add.isFinishing());
        InvoiceManager manager = new InvoiceManager(main);
        // 300 - 100 = 200 left due.
        assertEquals(200, manager.loadInvoice(stored.getUid()).getDue(), 0.001);

        // with payments the viewer opens the list; its add button adds the second
        viewer = (InvoiceViewerActivity) Jobs.open(new Intent(main, InvoiceViewerActivity.class)
                .putExtra("invoiceUid", stored.getUid()));
        shadowOf(viewer).clickMenuItem(R.id.menuPayment);
        // The list is built with its own controller rather than followed, so the test can pause
        // and resume it later.
        ActivityController<PaymentListActivity> payments = Robolectric.buildActivity(
                PaymentListActivity.class, shadowOf(main.getApplication()).getNextStartedActivity()).setup();
        Jobs.settle();
        shadowOf(payments.get()).clickMenuItem(R.id.menuAdd);
        pay(Jobs.follow(PaymentAddActivity.class), "50", "second");
        // The screen is cycled through pause and resume, as a return from the add screen would,
        // before the list is read again.
        payments.pause().resume();
        Jobs.settle();
        PaymentListFragment fragment = (PaymentListFragment) payments.get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(2, fragment.payments.size());
        // Paid over total: 100 + 50 = 150 out of 300.
        assertEquals(fragment.formatter.format(150) + "/" + fragment.formatter.format(300),
                fragment.amountText.getText().toString());

        // edit the first to 120, delete the second
        lay(fragment.recyclerView).getChildAt(0).performClick();
        pay(Jobs.follow(PaymentAddActivity.class), "120", "first, corrected");
        payments.pause().resume();
        Jobs.settle();
        // Row 1 holds the 50 payment, as the note check below confirms.
        lay(fragment.recyclerView).getChildAt(1).performClick();
        PaymentAddActivity second = Jobs.follow(PaymentAddActivity.class);
        assertEquals("second", second.noteField.getText().toString());
        shadowOf(second).clickMenuItem(R.id.menuDelete);
        Jobs.settle();
        payments.pause().resume();
        Jobs.settle();
        assertEquals(1, fragment.payments.size());
        Invoice paid = manager.loadInvoice(stored.getUid());
        // Only the corrected 120 remains, so due is 300 - 120 = 180, and the PDF is rewritten to
        // match.
        assertEquals(120, paid.getPaid(), 0.001);
        assertEquals(180, paid.getDue(), 0.001);
        assertEquals("first, corrected", paid.getPayments().get(0).getNote());
        assertTrue(pdfText(new File(main.getFilesDir(), "INV0009.pdf")).contains("Paid $120.00"));

        // paying more than is due marks the invoice paid
        shadowOf(payments.get()).clickMenuItem(R.id.menuAdd);
        // 200 is more than the 180 still due, so the invoice becomes paid.
        pay(Jobs.follow(PaymentAddActivity.class), "200", "overpaid");
        Jobs.settle();
        assertEquals(1, manager.loadInvoice(stored.getUid()).getStatus());
    }

    @Test
    public void paymentsWhileMakingAnInvoice() throws Exception {
        MainActivity main = Jobs.startMain();
        Client acme = storeClient("Acme Ltd");
        // A single 400 entry with no expense, and no tax settings saved in this test.
        storeTime(acme, "2026-11-02", 480, 400, 0f);
        InvoiceListActivity list = (InvoiceListActivity) Jobs.drawer(main, R.id.navInvoice);
        list.fabAdd.performClick();
        InvoiceAddActivity add = Jobs.follow(InvoiceAddActivity.class);
        InvoiceAddFragment form = add.invoiceFragment;
        pickClientAndTimes(add, acme);
        // first payment: the add screen opens directly
        form.paidInput.performClick();
        PaymentAddNewActivity first = Jobs.follow(PaymentAddNewActivity.class);
        pay(first, "100", "first");
        back(add, first);
        // 400 - 100 = 300 due on the unsaved form.
        assertEquals(300, form.invoice.getDue(), 0.001);
        // then the list: add a second, edit the first, delete the second
        form.paidInput.performClick();
        PaymentListNewActivity payments = Jobs.follow(PaymentListNewActivity.class);
        shadowOf(payments).clickMenuItem(R.id.menuAdd);
        PaymentAddNewActivity second = Jobs.follow(PaymentAddNewActivity.class);
        pay(second, "50", "second");
        back(payments, second);
        // The list holds its own invoice copy: 100 + 50 = 150 paid.
        assertEquals(150, payments.listFragment.invoice.getPaid(), 0.001);
        RecyclerView rows = payments.listFragment.rv;
        lay(rows).getChildAt(0).performClick();
        PaymentAddNewActivity edit = Jobs.follow(PaymentAddNewActivity.class);
        assertEquals("first", edit.noteField.getText().toString());
        pay(edit, "120", "first, corrected");
        back(payments, edit);
        // After the edit, row 0 holds the second payment, as the note check below shows.
        lay(rows).getChildAt(0).performClick();
        PaymentAddNewActivity delete = Jobs.follow(PaymentAddNewActivity.class);
        assertEquals("second", delete.noteField.getText().toString());
        shadowOf(delete).clickMenuItem(R.id.menuDelete);
        back(payments, delete);
        // Leaving the list hands its invoice back to the form through back.
        payments.onBackPressed();
        back(add, payments);
        assertEquals(120, form.invoice.getPaid(), 0.001);
        // Only the corrected 120 is left, so 400 - 120 = 280.
        assertEquals(280, form.invoice.getDue(), 0.001);
        // saved with the invoice
        shadowOf(add).clickMenuItem(R.id.menuSave);
        Jobs.settle();
        Jobs.follow(InvoiceViewerActivity.class);
        Invoice saved = new InvoiceManager(main).loadInvoice(form.invoice.getUid());
        assertEquals(1, saved.getPayments().size());
        assertEquals(120, saved.getPayments().get(0).getAmount(), 0.001);
        assertEquals(280, saved.getDue(), 0.001);
    }
}
