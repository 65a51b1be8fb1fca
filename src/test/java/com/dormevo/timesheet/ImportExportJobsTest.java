/*
 * Drives the import and export screens the way a user would. Each test opens the time list from
 * MainActivity's drawer and triggers a menu item. Picked files are delivered back as activity
 * results through Jobs.result, and Jobs.follow then moves to the screen that was started. The
 * import test maps CSV headers to fields through list dialogs and checks that any unreadable value
 * or file writes nothing, while a good file writes every row. The export test checks the CSV,
 * calendar CSV, HTML and Excel files handed to the mail chooser, then saves the CSV into a
 * document tree served by Folder.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;

import app.db.task.ClientSaveAction;
import app.db.task.ClientTask;
import app.db.task.ProjectRepo;
import app.db.task.TimeManager;
import app.ui.fragment.WorkTimeImportFragment;

/**
 * Import and export from the time list's menu: a CSV file mapped column by column becomes entries, and
 * a period's entries are written as CSV, calendar CSV, HTML and Excel reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportJobsTest {

    /** A new process: its own database, and FileProvider's static path cache emptied. */
    @Before
    public void fresh() {
        Jobs.freshProcess();
    }

    /** Two projects with their clients, as the project and client screens save them. */
    static List<Project> projects(Activity activity) {
        ClientTask clients = new ClientTask(activity);
        List<Project> saved = new ArrayList<>();
        // Each row gives a client name and its project name; both projects bill 20 an hour.
        for (String[] row : new String[][] {{"Acme", "Alpha"}, {"Bolt", "Beta"}}) {
            Client client = new Client();
            client.setName(row[0]);
            clients.dataManager.execute(new ClientSaveAction(clients, client));
            Project project = new Project();
            project.setName(row[1]);
            project.setClientUid(client.getUid());
            project.setPrice(20);
            // The project is linked to the uid the client got when it was saved just before.
            new ProjectRepo(activity).saveProject(project);
            saved.add(project);
        }
        return saved;
    }

    static Uri file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Picks an item of the list dialog opened last. */
    static void pick(int position) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        // Building the row with no convertView and clicking it runs the dialog's click handler;
        // Jobs.idle then lets the queued work finish.
        list.getAdapter().getView(position, null, list).performClick();
        Jobs.idle();
    }

    /** Maps each column from its list dialog, then saves. */
    static void map(WorkTimeImportActivity screen) {
        WorkTimeImportFragment fragment = screen.fragment;
        // The date field comes already mapped to the first header, "Day", before any pick.
        assertEquals("Day", fragment.etDate.getText().toString());
        EditText[] fields = {fragment.etTimeIn, fragment.etTimeOut, fragment.etProject,
                fragment.etClient, fragment.etNote, fragment.etHourRate};
        for (int i = 0; i < fields.length; i++) {
            fields[i].performClick();
            // Field i takes list position i+1, so From, To, Job, Customer, Memo and Pay follow Day
            // in header order; etProject at index 2 gets position 3, "Job".
            pick(i + 1);
        }
        assertEquals("Job", fragment.etProject.getText().toString());
        // The date format is expected to be dd/MM/yyyy, which fits values such as 15/03/2024.
        assertEquals("dd/MM/yyyy", fragment.dateFormat);
        shadowOf(screen).clickMenuItem(R.id.menuSave);
        Jobs.idle();
    }

    @Test
    public void importMapsColumnsAndWritesEntries() throws Exception {
        MainActivity main = Jobs.startMain();
        projects(main);
        WorkTimeListActivity list = (WorkTimeListActivity) Jobs.drawer(main, R.id.navTime);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menuImport));
        // The first data row is valid and the second has an unreadable date; the error counts rows
        // from the first line after the header.
        Uri bad = file("bad.csv", "Day,From,To,Job,Customer,Memo,Pay\n"
                + "15/03/2024,09:00,17:00,Alpha,Acme,one,20\nsomeday,08:00,12:00,Beta,Bolt,two,30\n");
        Jobs.result(list, Activity.RESULT_OK, new Intent().setData(bad));
        WorkTimeImportActivity screen = Jobs.follow(WorkTimeImportActivity.class);
        map(screen);
        // the unreadable date stops the import: nothing is written
        assertEquals("Row 2: column \"Day\" cannot be read as Date.\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TimeManager times = new TimeManager(screen);
        // The valid first row was not saved either, so the whole import stops at the first error.
        assertEquals(0, times.loadTimes("", "date1").size());

        // so does an unreadable time
        screen.fragment.filePathLayout.performClick();
        // Clicking the path row starts the picker again; the result opens a new import screen,
        // which follow returns.
        Jobs.result(screen, Activity.RESULT_OK, new Intent().setData(file("time.csv",
                "Day,From,To,Job,Customer,Memo,Pay\n15/03/2024,quarter past,17:00,Alpha,Acme,one,20\n")));
        screen = Jobs.follow(WorkTimeImportActivity.class);
        map(screen);
        assertEquals("Row 1: column \"From\" cannot be read as Time In.\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, times.loadTimes("", "date1").size());

        // a file that cannot be read saves nothing
        screen.fragment.filePathLayout.performClick();
        // This file was never written, and Save is pressed without mapping any column.
        Jobs.result(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(screen.getCacheDir(), "gone.csv"))));
        screen = Jobs.follow(WorkTimeImportActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menuSave);
        Jobs.idle();
        assertEquals(0, times.loadTimes("", "date1").size());

        // another file is picked from the path row and imported in full
        screen.fragment.filePathLayout.performClick();
        // Pay is mapped as the hourly rate, so Beta rows use 30 instead of the project's 20: 270
        // minutes × 30 / 60 = 135.0.
        Uri good = file("good.csv", "Day,From,To,Job,Customer,Memo,Pay\n"
                + "15/03/2024,09:00,17:00,Alpha,Acme,one,20\n16/03/2024,08:00,12:30,Beta,Bolt,two,30\n"
                + "16/03/2024,13:00,15:00,Alpha,Acme,three,20\n17/03/2024,22:00,02:00,Beta,Bolt,night,30\n"
                + "18/03/2024,10:00,11:15,Alpha,Acme,five,20\n");
        Jobs.result(screen, Activity.RESULT_OK, new Intent().setData(good));
        screen = Jobs.follow(WorkTimeImportActivity.class);
        map(screen);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5 of 5 entries imported.", shadowOf(done).getTitle().toString());
        // Confirming the summary closes the import screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        assertTrue(screen.isFinishing());
        StringBuilder saved = new StringBuilder();
        for (Time t : times.loadTimes("", "date1")) {
            saved.append(String.join(" ", t.getDate1(), t.getTime1(), t.getDate2(), t.getTime2(),
                    t.getProjectName(), t.getClientName(), t.getNotes(), t.getWorking() + " " + t.getAmount() + "\n"));
        }
        // the night shift ends the next day
        assertEquals("2024-03-15 09:00 2024-03-15 17:00 Alpha Acme one 480 160.0\n"
                + "2024-03-16 08:00 2024-03-16 12:30 Beta Bolt two 270 135.0\n"
                + "2024-03-16 13:00 2024-03-16 15:00 Alpha Acme three 120 40.0\n"
                + "2024-03-17 22:00 2024-03-18 02:00 Beta Bolt night 240 120.0\n"
                + "2024-03-18 10:00 2024-03-18 11:15 Alpha Acme five 75 25.0\n", saved.toString());
    }

    /** An entry saved as the entry screen saves it. */
    static void entry(TimeManager times, Project project, String day, String in, String out,
            int working, String notes, TimeExpense... expenses) {
        // The amount comes from the project's price, as DataLayerTest.time computes it, not from
        // the imported file.
        Time t = DataLayerTest.time(project, day, in, out, working);
        t.setNotes(notes);
        // The expense flag is set only when expenses are passed in.
        t.setHasExpense(expenses.length > 0);
        times.insertTime(t, new ArrayList<>(List.of(expenses)), new ArrayList<>(), project);
    }

    /** The cache file a FileProvider uri (path "cache" = getCacheDir()) stands for. */
    static File cached(Uri uri) {
        // The first path segment must be the provider path "cache", and the last segment is the
        // file name inside the cache directory.
        assertEquals("cache", uri.getPathSegments().get(0));
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
    }

    static String read(Uri uri) throws Exception {
        return new String(Files.readAllBytes(cached(uri).toPath()), StandardCharsets.UTF_8);
    }

    /** Clicks a format button and returns the file the e-mail intent carries. */
    static Uri mail(ExportEmailActivity screen, android.view.View button, String type) {
        button.performClick();
        Jobs.idle();
        // The format button opens a chooser whose wrapped intent carries the MIME type and the
        // file as EXTRA_STREAM.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dormevo.timesheet.provider", uri.getAuthority());
        return uri;
    }

    @Test
    public void exportWritesEachFormatAndMailsIt() throws Exception {
        MainActivity main = Jobs.startMain();
        List<Project> projects = projects(main);
        WorkTimeListActivity list = (WorkTimeListActivity) Jobs.drawer(main, R.id.navTime);
        // Entries use the list's start date so they fall inside the period being exported.
        String day = list.currentFragment().startDate;
        TimeManager times = new TimeManager(main);
        TimeExpense taxi = new TimeExpense();
        taxi.setCategoryName("Taxi");
        taxi.setAmount(12.5f);
        entry(times, projects.get(0), day, "09:00", "17:00", 480, "one", taxi);
        entry(times, projects.get(1), day, "18:00", "20:30", 150, "two");
        entry(times, projects.get(0), day, "21:00", "22:00", 60, "three");

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menuExport));
        ExportEmailActivity screen = Jobs.follow(ExportEmailActivity.class);
        // After these two loops the report holds the date plus the Work, Amount, Project and Notes
        // columns, with the expenses listed separately.
        for (CheckBox box : new CheckBox[] {screen.timeInOutCheck, screen.breakCheck, screen.overTimeCheck,
                screen.rateCheck, screen.statusCheck, screen.tagCheck, screen.clientCheck, screen.mileageCheck}) {
            box.setChecked(false);
        }
        for (CheckBox box : new CheckBox[] {screen.hourCheck, screen.amountCheck, screen.projectCheck,
                screen.notesCheck, screen.expenseCheck}) {
            box.setChecked(true);
        }

        // Amounts are minutes × 20 / 60: 60 gives 20.00, 150 gives 50.00 and 480 gives 160.00.
        String csv = read(mail(screen, screen.csvButton, "text/csv"));
        // newest first, with the chosen columns only, after the UTF-8 byte order mark
        assertEquals("\uFEFF\"Date\",\"Work\",\"Amount\",\"Project\",\"Notes\"\n"
                + "\"" + day + "\",\"60\",\"20.00\",\"Alpha\",\"three\"\n"
                + "\"" + day + "\",\"150\",\"50.00\",\"Beta\",\"two\"\n"
                + "\"" + day + "\",\"480\",\"160.00\",\"Alpha\",\"one\"\n", csv);

        String calendar = read(mail(screen, screen.calendarCsvButton, "text/csv"));
        // the subject adds the expense to the amount
        assertTrue(calendar, calendar.startsWith("\uFEFF\"Subject\",\"Start Date\",\"Description\"\n"));
        // 160.00 for eight hours plus the 12.50 taxi expense gives $172.50.
        assertTrue(calendar, calendar.contains("\"Alpha 8:00 $172.50 \",\"" + day + "\",\"Notes: one\n\""));

        String html = read(mail(screen, screen.htmlButton, "text/html"));
        assertTrue(html, html.contains("three") && html.contains("Taxi"));

        Uri xls = mail(screen, screen.excelButton, "application/vnd.ms-excel");
        // The workbook is read from the cache file that the shared uri points to.
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(cached(xls)).getSheet(0);
        StringBuilder cells = new StringBuilder();
        for (int r = 0; r < sheet.getRows(); r++) {
            for (jxl.Cell cell : sheet.getRow(r)) {
                cells.append(cell.getContents()).append('|');
            }
            cells.append('\n');
        }
        // Work is shown as h:mm; the totals are 60 + 150 + 480 minutes = 11:30 and 20 + 50 + 160 =
        // 230.00, followed by a separate expense table.
        assertTrue(cells.toString(), cells.toString().contains("Date|Work|Amount|Project|Notes|\n"
                + day + "|1:00|20.00|Alpha|three|\n" + day + "|2:30|50.00|Beta|two|\n"
                + day + "|8:00|160.00|Alpha|one|\nTotal|11:30|230.00|\n\n"
                + "Date|Name|Amount|Project|Notes|\n" + day + "|Taxi|12.50|Alpha||\n|Total|12.50|\n"));

        // to a folder: the tree is chosen once, then the report is written into it
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        dir.mkdirs();
        // The provider is registered under the docs.test authority and guarded by MANAGE_DOCUMENTS
        // for reads and writes.
        ProviderInfo info = new ProviderInfo();
        info.authority = "docs.test";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(Folder.class).create(info);
        Uri tree = DocumentsContract.buildTreeDocumentUri("docs.test", "root");
        // The document id is the report name plus .csv, matching what Folder.createDocument
        // returns for that name.
        Uri target = DocumentsContract.buildDocumentUriUsingTree(tree, screen.reportFileName + ".csv");
        // the document's bytes go to a file of the folder (Robolectric's stand-in for the provider's pipe)
        shadowOf(screen.getContentResolver()).registerOutputStreamSupplier(target, () -> {
            try {
                // Bytes written to the target land in a file of the folder named after the
                // document id.
                return new FileOutputStream(new File(dir, target.getLastPathSegment()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Pressing Export and then CSV brings up a dialog; confirming it starts the tree picker,
        // whose result supplies the tree with read and write grants.
        screen.exportButton.performClick();
        screen.csvButton.performClick();
        Jobs.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.result(screen, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The saved file must match the mailed CSV byte for byte.
        assertEquals(csv, new String(Files.readAllBytes(new File(dir, screen.fileName).toPath()),
                StandardCharsets.UTF_8));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Report saved to"));
    }

    /** A document tree as a file manager offers one: it lists and creates documents. */
    public static class Folder extends DocumentsProvider {
        @Override
        public boolean onCreate() {
            // Returns true so that creating the provider succeeds.
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            return null;
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            return null;
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String sort) {
            // An empty cursor with the requested columns makes the tree look empty, so no existing
            // name clashes.
            return new android.database.MatrixCursor(projection);
        }

        @Override
        public String createDocument(String parent, String mimeType, String name) {
            // The requested name is used as the new document's id.
            return name;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) {
            // Writes reach the folder through the output stream supplier registered in the test.
            throw new UnsupportedOperationException();
        }
    }
}
