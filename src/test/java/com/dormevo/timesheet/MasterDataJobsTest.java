/*
 * Drives the master-data screens under Robolectric: each test starts the main screen with a stored
 * account through Jobs, opens a list screen from the drawer or the settings, follows the add and
 * edit screens it starts, fills the forms, taps menu items and dialog buttons, and checks what was
 * kept through the DAOs or the list fragments. The static helpers wrap one gesture each and most
 * end in Jobs.idle(), so database tasks and posted main-looper work are done before the next
 * assertion. Order matters: Jobs.follow() and the result helpers take the next started activity,
 * so each step must use up the start it caused before the next one.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.google.android.material.textfield.TextInputLayout;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.ClientDao;
import app.database.ProjectDao;
import app.db.task.ClientTask;
import app.db.task.PhotoTask;
import app.db.task.ProjectRepo;
import app.prefs.AppPreferences;
import app.ui.fragment.ClientListFragment;
import app.ui.fragment.ProfileListFragment;
import app.ui.fragment.ProjectListFragment;
import app.ui.fragment.SettingsFragment2;
import app.ui.fragment.TagListFragment;

/**
 * Projects, clients, tags, expense categories, company profiles and the account logo,
 * each from the app's start through the screens the app opens; then the rules of the forms.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataJobsTest {

    /**
     * Returns whatever fragment sits in R.id.container, cast to the type the caller assigns it to.
     * A wrong type fails with a ClassCastException at that assignment, and a screen without such a
     * fragment gives null.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(AppCompatActivity a) {
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * RoboMenuItem carries only the id, so a handler that reads anything else from the item sees
     * defaults. Any target that is not a Fragment is cast to Activity, which throws for other
     * types.
     */
    static void menu(Object target, int id) {
        if (target instanceof Fragment) {
            ((Fragment) target).onOptionsItemSelected(new RoboMenuItem(id));
        } else {
            ((Activity) target).onOptionsItemSelected(new RoboMenuItem(id));
        }
        // The save or delete started by the item runs on background tasks; idling here lets
        // isFinishing() and the DAO checks that follow see its outcome.
        Jobs.idle();
    }

    /**
     * Sets the text directly, without focus or key events; the form reads the field only when
     * saved, so this is enough.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks that start a screen or open a dialog need the idle before Jobs.follow() or dialog()
     * can find it.
     */
    static void click(View v) {
        v.performClick();
        Jobs.idle();
    }

    /**
     * The latest dialog shown anywhere in the test, so every dialog helper below acts on whatever
     * the last gesture opened.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The argument is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL,
     * as getButton expects.
     */
    static void button(int which) {
        dialog().getButton(which).performClick();
        Jobs.idle();
    }

    /** Taps an item of the list dialog shown last. */
    static void choose(int position) {
        // The position is the index in the dialog's list, so choose(1) taps the second entry.
        shadowOf(dialog().getListView()).performItemClick(position);
        Jobs.idle();
    }

    /**
     * Looks in the custom view set on the latest dialog; an id that view lacks gives null.
     */
    static EditText field(int id) {
        return shadowOf(dialog()).getView().findViewById(id);
    }

    /** Taps a swatch of the colour picker shown last and confirms. */
    static void pickColour() {
        ((ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).getChildAt(2).performClick();
        // The tap above hits the third child of the first group in the picker's view, so this
        // depends on the picker's layout; the positive button then applies the swatch.
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A RecyclerView creates row views only after it is measured and laid out, so getChildAt would
     * be null without these steps.
     */
    static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // A spec of 0 is UNSPECIFIED with size 0; the fixed layout of 480 by 2000 pixels then
        // decides which rows get views, and only rows within that height do.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Hands the finished screen's own result code and data to the screen that started it, as the
     * system would when it closes.
     */
    static void back(Activity to, Activity from) {
        Jobs.result(to, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Null when the layout shows no error, so assertEquals with an expected message fails clearly
     * rather than throwing.
     */
    static String error(Activity a, int layoutId) {
        CharSequence e = ((TextInputLayout) a.findViewById(layoutId)).getError();
        return e == null ? null : e.toString();
    }

    /** The item of that name (getName) in the list, or null. */
    static <T> T named(List<T> items, String name) throws Exception {
        // Calls getName by reflection so one helper serves projects, tags, categories and
        // profiles. A type without a public getName throws NoSuchMethodException, a null name
        // throws NullPointerException, and with duplicate names the first item wins.
        for (T t : items) {
            if (name.equals(t.getClass().getMethod("getName").invoke(t))) {
                return t;
            }
        }
        return null;
    }

    /** Answers the screen's oldest open request with RESULT_OK and the data. */
    static void answer(Activity a, Intent data) {
        // Taking the request, not peeking it, removes it from the queue, so a later call answers
        // the next one.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Jobs.idle();
    }

    /** Picks an image (noise or plain) and crops it in the crop library's own screen. */
    static void pickAndCropLogo(Activity a, boolean noisy) throws Exception {
        // A 250 by 250 bitmap is filled pixel by pixel. The noisy one uses a Random seeded with 1,
        // so every run makes the same image, and OR with 0xFF000000 makes each pixel opaque.
        // Random pixels compress poorly as PNG, so the noisy file is far larger than the
        // one-colour file.
        Bitmap bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // The index walks the rows: x is i % 250 and y is i / 250, so i = 251 gives pixel (1, 1).
        for (int i = 0; i < 250 * 250; i++) {
            bitmap.setPixel(i % 250, i / 250, noisy ? random.nextInt() | 0xFF000000 : 0xFF3366CC);
        }
        // The file goes in the screen's cache directory, which the test can write and the crop
        // screen can read through a file URI.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream o = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Answers the picking request (ACTION_GET_CONTENT in the logo test) with the file; the
        // screen then starts the crop screen for a result, which is only peeked below so that the
        // last answer can take it.
        answer(a, new Intent().setData(Uri.fromFile(picked)));
        // The crop library's own activity is built from the intent the app made, so the app's crop
        // options reach it unchanged.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(a).peekNextStartedActivityForResult().intent).setup().get();
        // the crop screen sets up its frame, then saves the crop, on threads of its own; Done
        // does nothing until the frame is set and once the save has begun
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            // Up to 200 rounds of 20 ms plus an idle, about four seconds before the idles. Done is
            // tapped on rounds 19, 39 and so on, up to ten times, because an early tap does
            // nothing.
            Thread.sleep(20);
            Jobs.idle();
            if (i % 20 == 19) {
                crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            }
        }
        // The crop screen's result goes to the app's screen, which reads the cropped image from
        // it.
        answer(a, shadowOf(crop).getResultIntent());
    }

    static int width(byte[] image) {
        // Decodes the stored bytes to read the width; bytes that do not decode give null and a
        // NullPointerException here.
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    /**
     * Adds two projects, edits one found by search, picks the other on the punch screen, then
     * deletes it and checks that it stops being the default.
     */
    @Test
    public void projectsAreAddedEditedSearchedPickedAndDeleted() throws Exception {
        MainActivity main = Jobs.startMain();
        // The count is taken first because the database may already hold projects, so later checks
        // compare with before + 2.
        ProjectListActivity list = (ProjectListActivity) Jobs.drawer(main, R.id.navProject);
        ProjectListFragment listFragment = fragment(list);
        int before = listFragment.allProjects.size();
        for (String name : new String[] {"Alpha", "Beta"}) {
            menu(listFragment, R.id.menuAdd);
            ProjectAddActivity add = Jobs.follow(ProjectAddActivity.class);
            // Saving an empty form must show the empty-field error on the name layout and leave
            // the screen open.
            menu(add.projectFragment, R.id.menuSave);
            assertEquals(add.getString(R.string.errorEmpty), error(add, R.id.projectLayout));
            assertFalse(add.isFinishing());
            type(add, R.id.valProject, name);
            // The rate follows the name's length: "Alpha" has 5 letters and gets 25, "Beta" has 4
            // and gets 30, which the assertion on Alpha's price checks.
            type(add, R.id.valRate, name.length() == 5 ? "25" : "30");
            if (name.equals("Alpha")) {
                // Only Alpha gets a colour and an overtime rule: the second overtime type, 8 hours
                // and a rate of 150 set in the dialog and confirmed.
                click(add.findViewById(R.id.ivColor));
                pickColour();
                click(add.findViewById(R.id.valOtType));
                choose(1);
                field(R.id.valOtHr1).setText("8");
                field(R.id.valOtRate1).setText("150");
                button(DialogInterface.BUTTON_POSITIVE);
            }
            menu(add.projectFragment, R.id.menuSave);
            assertTrue(add.isFinishing());
        }
        // Picking the drawer item again builds a new list screen, so the fragment reloads the
        // projects from the database.
        list = (ProjectListActivity) Jobs.drawer(list, R.id.navProject);
        listFragment = fragment(list);
        assertEquals(before + 2, listFragment.allProjects.size());
        Project alpha = named(listFragment.allProjects, "Alpha");
        assertEquals(25.0, alpha.getPrice(), 0.001);
        // A colour other than 0 shows that the picked swatch was stored.
        assertTrue(alpha.getColor() != 0);
        assertEquals(1, alpha.getOtType());
        assertEquals(8f, alpha.getDailyOtHr1(), 0.001);
        assertEquals(150f, alpha.getDailyOtRate1(), 0.001);

        // the search narrows the list; the row found opens the editor
        listFragment.searchView.setQuery("alp", false);
        // The query "alp" narrows the adapter to Alpha's row; setQuery with false only changes the
        // text, so the filter runs on the text change.
        assertEquals(1, list(list).getAdapter().getItemCount());
        click(list(list).getChildAt(0));
        ProjectAddActivity add = Jobs.follow(ProjectAddActivity.class);
        assertEquals("Alpha", ((TextView) add.findViewById(R.id.valProject)).getText().toString());
        type(add, R.id.valRate, "40");
        type(add, R.id.valProject, "Alpha 2");
        menu(add.projectFragment, R.id.menuSave);
        // The DAO reads the row by its uid, which stays the same through the rename, so both the
        // new rate and the new name are checked on one row.
        ProjectDao dao = new ProjectRepo(add).projectDao;
        assertEquals(40.0, dao.findByUid(alpha.getUid()).getPrice(), 0.001);
        assertEquals("Alpha 2", dao.findByUid(alpha.getUid()).getName());

        // the picker returns the chosen project to the punch screen, which keeps it as default
        click(main.findViewById(R.id.btnProject));
        // Tapping the project button on the main screen started the picker, which Jobs.follow
        // opens.
        ProjectPickerActivity picker = Jobs.follow(ProjectPickerActivity.class);
        ((ProjectListFragment) fragment(picker)).searchView.setQuery("Beta", false);
        // Tapping Beta's row sets the picker's result; it is handed to the main screen by hand as
        // RESULT_OK, as the system would on return.
        click(list(picker).getChildAt(0));
        Intent picked = shadowOf(picker).getResultIntent();
        Jobs.result(main, Activity.RESULT_OK, picked);
        assertEquals("Beta", ((TextView) main.findViewById(R.id.btnProject)).getText().toString());
        // The result carries the chosen Project as the parcelable extra "project", whose uid must
        // equal the stored default.
        Project beta = picked.getParcelableExtra("project");
        AppPreferences prefs = new AppPreferences(main);
        assertEquals(beta.getUid(), prefs.preferences.getString(Time.prefProjectUid, ""));

        // Beta is deleted after the confirmation, and is no longer the default
        add = (ProjectAddActivity) Jobs.open(new Intent(main, ProjectAddActivity.class)
                .putExtra("action_type", 2).putExtra("tranxUid", beta.getUid()));
        // The screen was opened on Beta by its uid with action_type 2; Delete asks first, and only
        // the positive button removes the row.
        menu(add.projectFragment, R.id.menuDelete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertNull(dao.findByUid(beta.getUid()));
        // The default null in getString means that "" here was written by the delete, not left by
        // a missing key.
        assertEquals("", prefs.preferences.getString(Time.prefProjectUid, null));
    }

    /** The contacts provider: one contact, a mobile, an e-mail, a home address. */
    public static class Contacts extends ContentProvider {
        /**
         * Serves every query from fixed rows, whatever the selection or sort: the column names are
         * the ContactsContract ones (data1 the number or address, data2 the type, data4 to data10
         * the postal parts).
         */
        @Override
        public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
            // Every row has all nine columns, so a reader that asks for a column of another kind
            // gets null rather than an error.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "data1", "data2", "data4", "data7", "data8", "data9", "data10"});
            // A contact URI begins with the "contacts" segment; data queries are told apart by
            // their last segment, such as "phones", and any other kind gets an empty cursor.
            String kind = uri.getLastPathSegment();
            if (uri.getPathSegments().get(0).equals("contacts")) {
                c.addRow(new Object[] {1, "Erin Contact", null, 0, null, null, null, null, null});
            } else if (kind.equals("phones")) {
                // Type 2 is ContactsContract's mobile phone type; the e-mail and the postal rows
                // use type 1, home.
                c.addRow(new Object[] {1, null, "555 0100", 2, null, null, null, null, null});
            } else if (kind.equals("emails")) {
                c.addRow(new Object[] {1, null, "erin@mail.example", 1, null, null, null, null, null});
            } else if (kind.equals("postals")) {
                c.addRow(new Object[] {1, null, null, 1, "1 Main St", "Springfield", "IL", "12345", "US"});
            }
            return c;
        }

        /**
         * Only query is used; onCreate returns true so that the provider counts as ready.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    /**
     * Reads the CLIENT table by exact name in the "client" column and returns the first row or
     * null; the cursor is closed before returning.
     */
    static Client client(String name) {
        ClientDao dao = new ClientTask(RuntimeEnvironment.getApplication()).clientDao;
        Cursor c = dao.db.query("CLIENT", ClientDao.COLUMNS, "client=?", new String[] {name}, null, null, null);
        Client found = c.moveToFirst() ? dao.fromCursor(c) : null;
        c.close();
        return found;
    }

    /**
     * Adds a client from the form and one from the phone's contacts, renames one found by search,
     * hands one to the project form, then deletes it.
     */
    @Test
    public void clientsAreAddedFromFormAndContactsEditedSearchedPickedAndDeleted() {
        // Registers the provider under the contacts authority and grants READ_CONTACTS, so the
        // import reaches the provider without a permission request.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Jobs.startMain();
        ClientListActivity list = (ClientListActivity) Jobs.drawer(main, R.id.navClient);
        ClientListFragment listFragment = fragment(list);

        menu(listFragment, R.id.menuAdd);
        ClientAddActivity add = Jobs.follow(ClientAddActivity.class);
        menu(add, R.id.menuSave);
        // The add screen shows its empty-name error on the name field itself, not on a
        // TextInputLayout.
        assertEquals(add.getString(R.string.errorEmpty), add.nameField.getError().toString());
        assertFalse(add.isFinishing());
        type(add, R.id.clientName, "Acme Ltd");
        type(add, R.id.email, "acme@mail.example");
        click(add.colorImage);
        pickColour();
        menu(add, R.id.menuSave);
        assertTrue(add.isFinishing());

        // the second client comes from the phone's contacts
        menu(listFragment, R.id.menuAdd);
        add = Jobs.follow(ClientAddActivity.class);
        click(add.phoneContactButton);
        // The picked contact comes back as a contact URI; the screen then queries the phones,
        // e-mails and postal data for it.
        Jobs.result(add, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertEquals("Erin Contact", add.nameField.getText().toString());
        assertEquals("555 0100", add.phoneField.getText().toString());
        // The second address line joins the city and the postcode, "Springfield 12345"; the region
        // is not in it.
        assertEquals("Springfield 12345", add.address2Field.getText().toString());
        menu(add, R.id.menuSave);
        // The e-mail and first address line were not on screen in the checks above, so they are
        // read back from the stored row.
        Client erin = client("Erin Contact");
        assertEquals("erin@mail.example", erin.getEmail());
        assertEquals("1 Main St", erin.getAddress1());
        assertTrue(client("Acme Ltd").getColor() != 0);

        // search, then edit the row found
        list = (ClientListActivity) Jobs.drawer(list, R.id.navClient);
        ((ClientListFragment) fragment(list)).searchView.setQuery("acm", false);
        assertEquals(1, list(list).getAdapter().getItemCount());
        click(list(list).getChildAt(0));
        add = Jobs.follow(ClientAddActivity.class);
        type(add, R.id.clientName, "Acme Group");
        menu(add, R.id.menuSave);
        // The old name is gone and the e-mail is kept, so the edit updated the same row rather
        // than adding one.
        assertNull(client("Acme Ltd"));
        assertEquals("acme@mail.example", client("Acme Group").getEmail());

        // the client picker hands a client to the project form
        ProjectAddActivity project = (ProjectAddActivity) Jobs.open(new Intent(main, ProjectAddActivity.class));
        // Tapping the client field starts the client picker, whose result is then handed back by
        // hand.
        click(project.findViewById(R.id.valClient));
        ClientPickerActivity picker = Jobs.follow(ClientPickerActivity.class);
        ((ClientListFragment) fragment(picker)).searchView.setQuery("Erin", false);
        click(list(picker).getChildAt(0));
        Jobs.result(project, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Erin Contact", ((TextView) project.findViewById(R.id.valClient)).getText().toString());
        // The form keeps the client's uid on its project, not only the name shown.
        assertEquals(erin.getUid(), project.projectFragment.project.getClientUid());

        // Erin is deleted after the confirmation
        add = (ClientAddActivity) Jobs.open(new Intent(main, ClientAddActivity.class)
                .putExtra("action_type", 2).putExtra("client", erin));
        // The screen was opened on Erin with action_type 2 and the client as a parcelable extra;
        // Delete then asks for confirmation.
        menu(add, R.id.menuDelete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertNull(client("Erin Contact"));
    }

    /**
     * Adds two tags, renames and recolours one from its row, then deletes the other.
     */
    @Test
    public void tagsAreAddedRecolouredAndDeleted() throws Exception {
        TagListActivity list = (TagListActivity) Jobs.drawer(Jobs.startMain(), R.id.navTag);
        TagListFragment listFragment = list.contentFragment;
        int before = listFragment.tags.size();
        for (String name : new String[] {"Urgent", "Billable"}) {
            menu(listFragment, R.id.menuAdd);
            TagAddActivity add = Jobs.follow(TagAddActivity.class);
            menu(add, R.id.menuSave);
            assertEquals(add.getString(R.string.errorEmpty), error(add, R.id.layoutName));
            assertFalse(add.isFinishing());
            type(add, R.id.etName, name);
            menu(add, R.id.menuSave);
            // The list fragment is not reopened: the result handed back updates listFragment.tags,
            // which the checks below read.
            back(list, add);
        }
        assertEquals(before + 2, listFragment.tags.size());
        Tag urgent = named(listFragment.tags, "Urgent");
        // New tags are given a colour other than 0 without the picker being used.
        assertTrue(urgent.getColor() != 0);

        // a row opens the tag: it is renamed and given another colour
        click(list(list).getChildAt(listFragment.tags.indexOf(urgent)));
        // The tag's index in the fragment's list is used as its row position, so rows must follow
        // that list's order.
        TagAddActivity edit = Jobs.follow(TagAddActivity.class);
        click(edit.colorLayout);
        pickColour();
        // The colour is read from the screen's tag right after the pick and before saving, and
        // must survive the save.
        int colour = edit.tag.getColor();
        type(edit, R.id.etName, "Very urgent");
        menu(edit, R.id.menuSave);
        back(list, edit);
        assertNull(named(listFragment.tags, "Urgent"));
        assertEquals(colour, ((Tag) named(listFragment.tags, "Very urgent")).getColor());

        // Billable is deleted after the confirmation
        edit = (TagAddActivity) Jobs.open(new Intent(list, TagAddActivity.class).putExtra("tag", (Tag) named(listFragment.tags, "Billable")));
        // Delete asks first; the result handed back below lets the list drop Billable.
        menu(edit, R.id.menuDelete);
        button(DialogInterface.BUTTON_POSITIVE);
        back(list, edit);
        assertNull(named(listFragment.tags, "Billable"));
    }

    /**
     * Expense categories are reached from the settings screen through the expense deduction
     * preference, not the drawer.
     */
    static ExpenseCategoryActivity categories(SettingActivity settings) {
        SettingsFragment2 prefs = fragment(settings);
        prefs.onPreferenceClick(prefs.expenseDeductionPref);
        return Jobs.follow(ExpenseCategoryActivity.class);
    }

    /**
     * Adds a percentage category and a fixed-amount deduction, changes the first, and deletes the
     * second.
     */
    @Test
    public void expenseCategoriesAreAddedEditedAndDeleted() throws Exception {
        SettingActivity settings = (SettingActivity) Jobs.drawer(Jobs.startMain(), R.id.navSetting);
        ExpenseCategoryActivity list = categories(settings);
        int before = list.fragment.categories.size();
        for (String name : new String[] {"Fuel", "Parking"}) {
            menu(list, R.id.menuAdd);
            ExpenseCategoryAddActivity add = Jobs.follow(ExpenseCategoryAddActivity.class);
            menu(add, R.id.menuSave);
            // Saving an empty form must show the empty-field error on the category layout and keep
            // the screen open.
            assertEquals(add.getString(R.string.errorEmpty), error(add, R.id.categoryLayout));
            assertFalse(add.isFinishing());
            type(add, R.id.categoryValue, name);
            if (name.equals("Fuel")) {
                type(add, R.id.percentValue, "15");
            } else {
                // Parking switches to a fixed amount and to the deduction type; Fuel keeps the
                // form's default choices with 15.
                add.amountTypeGroup.check(R.id.rbAmount);
                add.typeGroup.check(R.id.rbDeduction);
                type(add, R.id.amountValue, "12.5");
            }
            menu(add, R.id.menuSave);
            assertTrue(add.isFinishing());
        }
        // Opening the category screen again reloads the categories, so the saved rows are read
        // from the database.
        list = categories(settings);
        assertEquals(before + 2, list.fragment.categories.size());
        ExpenseCategory parking = named(list.fragment.categories, "Parking");
        // The deduction choice is kept as type 1, and the amount as 12.5.
        assertEquals(1, parking.getType());
        assertEquals(12.5, parking.getAmount(), 0.001);
        ExpenseCategory fuel = named(list.fragment.categories, "Fuel");
        assertEquals(15, fuel.getAmount(), 0.001);

        // a row opens the category: Fuel's amount is changed
        shadowOf(list.fragment.listView).performItemClick(list.fragment.categories.indexOf(fuel));
        // Tapping a row of the list view opens that category in the add screen with its name
        // filled in.
        ExpenseCategoryAddActivity add = Jobs.follow(ExpenseCategoryAddActivity.class);
        assertEquals("Fuel", add.nameInput.getText().toString());
        type(add, R.id.percentValue, "20");
        menu(add, R.id.menuSave);
        // The list is opened again to read the new amount from the database.
        list = categories(settings);
        assertEquals(20, ((ExpenseCategory) named(list.fragment.categories, "Fuel")).getAmount(), 0.001);

        // Parking is deleted after the confirmation
        add = (ExpenseCategoryAddActivity) Jobs.open(new Intent(list, ExpenseCategoryAddActivity.class)
                .putExtra("expenseCategory", parking));
        // The screen was opened on Parking as the "expenseCategory" extra; the positive button
        // confirms the delete.
        menu(add, R.id.menuDelete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        list = categories(settings);
        assertNull(named(list.fragment.categories, "Parking"));
    }

    /**
     * Company profiles are also reached from the settings screen; the helper returns the fragment
     * of the profile list screen.
     */
    static ProfileListFragment profiles(SettingActivity settings) {
        SettingsFragment2 prefs = fragment(settings);
        prefs.onPreferenceClick(prefs.profilePref);
        return fragment(Jobs.follow(ProfileListActivity.class));
    }

    /**
     * Native graphics give real pixel data, so the PNG written, cropped and decoded has its actual
     * size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void companyProfilesAreSavedWithAddressAndCroppedLogoAndListed() throws Exception {
        SettingActivity settings = (SettingActivity) Jobs.drawer(Jobs.startMain(), R.id.navSetting);
        ProfileListFragment list = profiles(settings);
        int before = list.profiles.size();
        for (String name : new String[] {"Dormevo Ltd", "Second Co"}) {
            menu(list, R.id.menuAdd);
            ProfileActivity add = Jobs.follow(ProfileActivity.class);
            menu(add, R.id.menuSave);
            assertEquals(add.getString(R.string.errorEmpty), add.companyName.getError().toString());
            assertFalse(add.isFinishing());
            type(add, R.id.companyName, name);
            type(add, R.id.address1, "2 High St");
            type(add, R.id.address2, "Leeds LS1");
            // Only the first profile gets a logo, so the reopened profiles below differ in having
            // an image or not.
            if (name.startsWith("Dormevo")) {
                click(add.logoView);
                pickAndCropLogo(add, false);
            }
            menu(add, R.id.menuSave);
            assertTrue(add.isFinishing());
        }
        list = profiles(settings);
        assertEquals(before + 2, list.profiles.size());
        // listed with its address and its cropped logo
        Profile saved = named(list.profiles, "Dormevo Ltd");
        assertEquals("Leeds LS1", saved.getAddress2());
        // The picked image was 250 pixels wide and the stored logo is 200, so the crop output is
        // what was kept.
        assertEquals(200, width(new PhotoTask(settings).loadPhoto(saved.getPhotoUid()).getImage()));
        // each opens again from the list, the one without a logo too, and an edit is saved
        for (Profile profile : new Profile[] {saved, named(list.profiles, "Second Co")}) {
            // The profile's index in the fragment's list is used as its row position in the list
            // screen.
            click(list(list.getActivity()).getChildAt(list.profiles.indexOf(profile)));
            ProfileActivity edit = Jobs.follow(ProfileActivity.class);
            // The image is loaded only for the profile saved with a logo; the other opens with
            // none.
            assertEquals(profile == saved, edit.photo.getImage() != null);
            type(edit, R.id.phone, "0113 496 0000");
            menu(edit, R.id.menuSave);
            assertTrue(edit.isFinishing());
        }
        list = profiles(settings);
        // The phone typed while editing is kept for the profile without a logo too.
        assertEquals("0113 496 0000", named(list.profiles, "Second Co").getPhone());
    }

    /**
     * Deletes the account's stored logo from the logo screen, then picks and crops a new one that
     * is stored again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountLogoIsDeletedPickedAndCropped() throws Exception {
        SettingActivity settings = (SettingActivity) Jobs.drawer(Jobs.startMain(), R.id.navSetting);
        // the logo of account 7 as an earlier sync left it
        PhotoTask photos = new PhotoTask(settings);
        // The row's uid "70" is the key the logo screen reads and writes, as the checks on
        // loadPhoto("70") show.
        Photo stored = new Photo();
        stored.setUid("70");
        stored.setImage(new byte[] {1, 2, 3});
        photos.photoDao.insertPhoto(stored);

        ((SettingsFragment2) fragment(settings)).findPreference("prefAddLogo").performClick();
        LogoActivity logo = Jobs.follow(LogoActivity.class);
        // With a stored logo the Delete item is visible.
        assertTrue(logo.optionsMenu.findItem(R.id.menuDelete).isVisible());
        // Delete removes the stored row, clears the image held by the screen and hides the item.
        menu(logo, R.id.menuDelete);
        assertNull(photos.loadPhoto("70"));
        assertNull(logo.photo.getImage());
        assertFalse(logo.optionsMenu.findItem(R.id.menuDelete).isVisible());

        click(logo.logoView);
        // The logo tap asks for content of any kind; the request is only peeked so that
        // pickAndCropLogo can answer it.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(logo).peekNextStartedActivityForResult().intent.getAction());
        pickAndCropLogo(logo, false);
        // The cropped logo is 200 pixels wide, and Delete is shown again.
        assertEquals(200, width(logo.photo.getImage()));
        assertTrue(logo.optionsMenu.findItem(R.id.menuDelete).isVisible());
        // the cropped logo is stored under account 7's key, so it outlives the screen
        assertArrayEquals(logo.photo.getImage(), photos.loadPhoto("70").getImage());
    }

    /**
     * Refuses overtime rules that lack hours or whose hours do not rise, refuses daily overtime
     * without a rule, and saves a flat-rate project without overtime.
     */
    @Test
    public void projectFormRefusesBadOvertimeRulesAndFlatRateDropsOvertime() throws Exception {
        // The main screen is started for the stored account; the project form is then opened
        // directly.
        MainActivity main = Jobs.startMain();
        ProjectAddActivity add = (ProjectAddActivity) Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ProjectAddActivity.class));
        type(add, R.id.valProject, "Gamma");
        click(add.findViewById(R.id.valOtType));
        choose(1);
        // a rate without its hours, then hours that do not rise, are refused in the dialog
        field(R.id.valOtRate1).setText("150");
        button(DialogInterface.BUTTON_POSITIVE);
        // A rate of 150 without hours fails on the first hours field, and the dialog stays open.
        assertEquals(add.getString(R.string.msgOt1), field(R.id.valOtHr1).getError().toString());
        // Second hours of 8 after first hours of 10 do not rise, so the error moves to the second
        // hours field.
        field(R.id.valOtHr1).setText("10");
        field(R.id.valOtHr2).setText("8");
        field(R.id.valOtRate2).setText("200");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(add.getString(R.string.msgOt), field(R.id.valOtHr2).getError().toString());
        assertTrue(dialog().isShowing());
        // Cancelling leaves the project with daily overtime chosen but no rule.
        button(DialogInterface.BUTTON_NEGATIVE);
        // daily overtime without a rule is refused on save
        menu(add.projectFragment, R.id.menuSave);
        // So the save is refused with the empty-field error on the daily overtime layout.
        assertEquals(add.getString(R.string.errorEmpty), error(add, R.id.llDailyOt));
        assertFalse(add.isFinishing());
        // a flat rate hides the overtime and bonus fields and saves without overtime
        ((android.widget.RadioButton) add.findViewById(R.id.rbFlatRate)).setChecked(true);
        // Choosing the flat rate hides the overtime type and the bonus rate.
        assertEquals(View.GONE, add.findViewById(R.id.llOtType).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.bonusRateLayout).getVisibility());
        menu(add.projectFragment, R.id.menuSave);
        assertTrue(add.isFinishing());
        // The drawer opens a new project list from the main screen, which reads Gamma back from
        // the database.
        Project gamma = named(((ProjectListFragment) fragment((AppCompatActivity) Jobs.drawer(main, R.id.navProject))).allProjects, "Gamma");
        // The flat rate is kept as rate type 1 and the overtime type as 0.
        assertEquals(1, gamma.getRateType());
        assertEquals(0, gamma.getOtType());
    }

    /**
     * A logo whose stored size is too large is refused, and a toast tells its size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOversizeLogoIsRefusedWithItsSize() throws Exception {
        Jobs.startMain();
        ProfileActivity add = (ProfileActivity) Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        click(add.logoView);
        // The noisy image compresses poorly, so its crop is too large to keep.
        pickAndCropLogo(add, true);
        // The refused image is not set on the profile.
        assertNull(add.photo.getImage());
        // The message is split at its %s: the toast must be the first part, a whole number
        // followed by KB, then the second part, each part matched literally.
        String[] message = add.getString(R.string.msgErrorImageSize).split("%s");
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Pattern.quote(message[0]) + "[0-9]+KB" + Pattern.quote(message[1])));
    }
}
