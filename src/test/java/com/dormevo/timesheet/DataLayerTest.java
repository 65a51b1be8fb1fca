/*
 * Checks the app's storage layer under Robolectric, with each test starting from a fresh process.
 * Beans are written either straight through a repo or manager, or as task objects passed to that
 * object's dataManager.execute. They are then read back through DAOs or raw SQL. The helpers one,
 * version and deleted read single values from TimesheetDatabase, so tests can check the
 * TABLE_VERSION and TABLE_DELETE_VERSION bookkeeping next to the data itself. The project and time
 * builders are also used by ImportExportJobsTest. Within a test the steps run in order, because
 * later assertions depend on earlier writes.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.dormevo.finance.library.bean.HolidayDetail;
import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMaster;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.*;

import app.database.ExpenseCategoryDao;
import app.database.ReportDao;
import app.database.TimesheetDatabase;
import app.db.task.*;
import app.prefs.AppPreferences;

/**
 * The data layer under the app's FinanceApp and its own database: rows written through the app's
 * tasks and managers come back through its DAOs, updates and deletes act, and the version numbers
 * that syncing reads (TABLE_VERSION, TABLE_DELETE_VERSION) follow the writes.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Application context of the fresh process, set before every test and passed to each repo and
     * manager.
     */
    Context ctx;

    @Before
    public void fresh() {
        // The process is reset before signing in, and the context is read only after both steps.
        Jobs.freshProcess();
        Jobs.signedIn();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no row;
     * counts therefore come back as text such as "2", which is why assertions compare them to
     * strings.
     */
    static String one(String sql, String... args) {
        Cursor c = TimesheetDatabase.getInstance().open().rawQuery(sql, args);
        String value = c.moveToFirst() ? c.getString(0) : null;
        // The cursor is closed before returning, so callers only ever get a plain value.
        c.close();
        return value;
    }

    static long version(String table) {
        // With no TABLE_VERSION row for the table, one returns null and Long.parseLong throws,
        // failing the test instead of reading a zero.
        return Long.parseLong(one("select updateVersion from TABLE_VERSION where tableName=?", table));
    }

    /** Whether a delete of the uid was logged for syncing. */
    static boolean deleted(String table, String uid) {
        // Comparing with uid.equals turns a missing row (null) into false; the uid itself must not
        // be null.
        return uid.equals(one("select uid from TABLE_DELETE_VERSION where tableName=? and uid=?", table, uid));
    }

    static Project project(Context ctx, String name, String clientUid) {
        Project p = new Project();
        p.setName(name);
        p.setClientUid(clientUid);
        // Every project built here bills 30 an hour, and time copies this price into each entry's
        // rate and amount.
        p.setPrice(30);
        new ProjectRepo(ctx).saveProject(p);
        return p;
    }

    static Time time(Project p, String date, String in, String out, int working) {
        Time t = new Time();
        t.setDate1(date);
        // Start and end share one date, so entries built here never cross midnight.
        t.setDate2(date);
        t.setTime1(in);
        t.setTime2(out);
        t.setWorking(working);
        t.setAmountPerhour(p.getPrice());
        // Amount is price times minutes over 60; for example 30 × 180 / 60 gives the 90.0 asserted
        // in the first test.
        t.setAmount(p.getPrice() * working / 60);
        t.setProjectUid(p.getUid());
        t.setProjectName(p.getName());
        t.setClientUid(p.getClientUid());
        return t;
    }

    static Time load(TimeManager times, String uid) {
        // The uid is pasted into the where clause; get(0) throws when nothing matches, so this is
        // only used for uids already inserted.
        return times.loadTimes("uid='" + uid + "'", null).get(0);
    }

    @Test
    public void timesWithTagsExpensesAndMileage() {
        TagLoader tags = new TagLoader(ctx);
        Tag red = new Tag();
        red.setName("red");
        tags.saveTag(red);
        Tag blue = new Tag();
        blue.setName("blue");
        tags.saveTag(blue);
        Project p = project(ctx, "Alpha", "");
        TimeManager times = new TimeManager(ctx);
        Time t = time(p, "2024-05-06", "09:00", "12:00", 180);
        // Tag uids are stored as one comma-joined string, and the test expects it back unchanged.
        t.setTagUids(red.getUid() + "," + blue.getUid());
        t.setHasExpense(true);
        TimeExpense lunch = new TimeExpense();
        lunch.setAmount(8.5f);
        lunch.setTaxable(true);
        TimeExpense tip = new TimeExpense();
        // Amount type 1 makes the expense a percentage of the entry: 10% of 90.00 is 9.00, which
        // plus the 8.50 lunch gives the 17.5 expense total.
        tip.setAmountType(1);
        tip.setPercent(10);
        TimeMileage drive = new TimeMileage();
        drive.setMileage(12);
        drive.setAmount(6);
        // The children go in as mutable lists together with the project whose price and overtime
        // rules apply.
        times.insertTime(t, new ArrayList<>(Arrays.asList(lunch, tip)), new ArrayList<>(List.of(drive)), p);
        times.insertTime(time(p, "2024-05-07", "10:00", "11:00", 60), new ArrayList<>(), new ArrayList<>(), p);

        assertEquals(2, times.loadTimes("", null).size());
        Time back = load(times, t.getUid());
        assertEquals(t.getTagUids(), back.getTagUids());
        // 8.50 and 10% of 90.00; only the lunch is taxable
        assertEquals("90.0 17.5 8.5 6.0", back.getAmount() + " " + back.getExpenseAmount() + " "
                + back.getExpenseTaxAmount() + " " + back.getMileageAmount());
        // The tip never had a date set, yet the second stored expense carries the entry's date1,
        // so saving fills it in.
        assertEquals("2024-05-06", times.expenseDao.queryExpenses(t.getUid()).get(1).getExpenseDate());
        assertEquals(12f, times.mileageDao.queryMileages(t.getUid()).get(0).getMileage(), 0.001);
        assertEquals("red", tags.loadTagMap().get(red.getUid()).getName());

        // an edit rewrites the children; a delete takes them along and is logged for syncing
        back.setNotes("edited");
        // Passing only the lunch and no mileage replaces the stored children: one expense and no
        // mileage remain afterwards.
        times.updateTime(back, new ArrayList<>(List.of(lunch)), new ArrayList<>(), p);
        assertEquals("edited", load(times, t.getUid()).getNotes());
        assertEquals(1, times.expenseDao.queryExpenses(t.getUid()).size());
        assertEquals(0, times.mileageDao.queryMileages(t.getUid()).size());
        // Deleting the first entry leaves the second, removes the entry's expenses and logs its
        // uid under TIMES.
        times.dataManager.execute(new TimeDeleteAction(times, back));
        assertEquals(1, times.loadTimes("", null).size());
        assertEquals(0, times.expenseDao.queryExpenses(t.getUid()).size());
        assertTrue(deleted("TIMES", t.getUid()));

        blue.setName("navy");
        // Saving an existing tag updates it in place, so after red is deleted the map holds
        // exactly one tag, renamed navy.
        tags.dataManager.execute(new SaveTagTask(tags, blue));
        tags.dataManager.execute(new DeleteTagTask(tags, red));
        assertEquals(1, tags.loadTagMap().size());
        assertEquals("navy", tags.loadTagMap().get(blue.getUid()).getName());
        assertTrue(deleted("TAG", red.getUid()));
    }

    @Test
    public void projectsClientsAndExpenseCategories() {
        ClientTask clients = new ClientTask(ctx);
        Client acme = new Client();
        acme.setName("Acme");
        acme.setEmail("acme@mail.example");
        // The client's uid is assigned on save; the later lookups and the project link rely on it.
        clients.dataManager.execute(new ClientSaveAction(clients, acme));
        Client bolt = new Client();
        bolt.setName("Bolt");
        clients.dataManager.execute(new ClientSaveAction(clients, bolt));
        assertEquals("acme@mail.example", clients.loadClient(acme.getUid()).getEmail());
        ProjectRepo projects = new ProjectRepo(ctx);
        Project alpha = project(ctx, "Alpha", acme.getUid());
        // Beta is kept so the project list can be checked after Alpha is deleted.
        project(ctx, "Beta", bolt.getUid());
        assertEquals(acme.getUid(), projects.findProject(alpha.getUid()).getClientUid());

        alpha.setName("Alpha 2");
        alpha.setDailyOtRate1(150);
        // The update stores the new overtime rate, which findProject returns as 150.
        projects.dataManager.execute(new UpdateProjectTask(projects, alpha));
        assertEquals(150f, projects.findProject(alpha.getUid()).getDailyOtRate1(), 0.001);
        bolt.setName("Bolt Ltd");
        clients.dataManager.execute(new ClientUpdateAction(clients, bolt));
        assertEquals("Bolt Ltd", clients.loadClient(bolt.getUid()).getName());
        // The project is deleted before its client; both then read back as null and both deletes
        // are logged.
        projects.dataManager.execute(new DeleteProjectTask(projects, alpha));
        clients.dataManager.execute(new ClientDeleteAction(clients, acme));
        assertNull(projects.findProject(alpha.getUid()));
        assertNull(clients.loadClient(acme.getUid()));
        assertEquals("Beta", projects.loadFields().get(0).getName());
        assertTrue(deleted("PROJECT", alpha.getUid()) && deleted("CLIENT", acme.getUid()));

        ExpenseCategoryRepo repo = new ExpenseCategoryRepo(ctx);
        ExpenseCategory hotel = new ExpenseCategory();
        hotel.setName("Hotel");
        hotel.setTaxable(true);
        repo.saveExpenseCategory(hotel);
        ExpenseCategory fee = new ExpenseCategory();
        fee.setName("Fee");
        repo.saveExpenseCategory(fee);
        hotel.setAmount(95);
        repo.dataManager.execute(new UpdateExpenseCategoryTask(repo, hotel));
        repo.dataManager.execute(new DeleteExpenseCategoryTask(repo, fee));
        // The raw query uses the DAO's own column list so that fromCursor maps each column in the
        // expected order.
        Cursor c = repo.dao.db.query("EXPENSE_CATEGORY", ExpenseCategoryDao.COLUMNS, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        ExpenseCategory back = repo.dao.fromCursor(c);
        c.close();
        // Only Hotel remains after Fee is deleted, with the updated amount and the taxable flag.
        assertEquals("Hotel 95.0 true", back.getName() + " " + back.getAmount() + " " + back.isTaxable());
    }

    @Test
    public void profilesWithPhotos() {
        ProfileRepo repo = new ProfileRepo(ctx);
        Profile home = new Profile();
        home.setName("Home office");
        Photo logo = new Photo();
        logo.setImage(new byte[] {1, 2, 3});
        // Saving a profile together with a photo that has image bytes stores the photo and links
        // its uid to the profile.
        repo.dataManager.execute(new PhotoSaveAction(repo, home, logo));
        Profile shop = new Profile();
        shop.setName("Shop");
        repo.dataManager.execute(new PhotoSaveAction(repo, shop, new Photo()));
        assertEquals(logo.getUid(), repo.profileDao3.findByUid(home.getUid()).getPhotoUid());
        // A photo without an image is not linked: the profile's photoUid stays an empty string.
        assertEquals("", repo.profileDao3.findByUid(shop.getUid()).getPhotoUid());

        // saving with no image drops the photo
        home.setName("Home");
        Photo none = new Photo();
        // A photo that keeps the old uid but carries no image makes the profile save delete that
        // photo, which is then logged under PHOTO.
        none.setUid(logo.getUid());
        repo.dataManager.execute(new SaveProfileTask(repo, home, none));
        assertEquals("Home", repo.profileDao3.findByUid(home.getUid()).getName());
        assertTrue(deleted("PHOTO", logo.getUid()));
        repo.dataManager.execute(new DeleteProfileTask(repo, shop));
        assertNull(repo.profileDao3.findByUid(shop.getUid()));
    }

    @Test
    public void preferencesHolidaysAndTableVersions() {
        DataManager data = new DataManager(ctx);
        Preference a = new Preference();
        a.setKeyName("prefA");
        a.setKeyValue("1");
        Preference b = new Preference();
        b.setKeyName("prefB");
        // Both preferences are saved in one task; b carries no value.
        data.dataManager.execute(new PreferenceSaveAction(data, Arrays.asList(a, b)));
        a.setKeyValue("2");
        data.dataManager.execute(new PreferenceUpdateAction(data, a));
        assertEquals("2", one("select keyValue from PREFERENCE where keyName='prefA'"));
        // The update changed prefA in place, so the table still holds two rows.
        assertEquals("2", one("select count(*) from PREFERENCE"));
        // The table's version equals the version stamped on the last bean written.
        assertEquals(a.getUpdateVersion(), version("PREFERENCE"));

        HolidayMasterRepo masters = new HolidayMasterRepo(ctx);
        HolidayMaster master = new HolidayMaster();
        master.setCountry("DE");
        master.setLanguage("de");
        master.setName("Germany");
        master.setYear(2024);
        HolidayDetail d1 = new HolidayDetail();
        d1.setName("Neujahr");
        d1.setStartDate("2024-01-01");
        HolidayDetail d2 = new HolidayDetail();
        d2.setName("Tag der Arbeit");
        d2.setStartDate("2024-05-01");
        // A holiday master is saved with its details; it is found again by country, language and
        // year.
        masters.dataManager.execute(new SaveHolidayMasterTask(masters, master, Arrays.asList(d1, d2)));
        assertTrue(masters.exists("DE", "de", 2024));
        String uid = masters.masterDao.findUid("DE", "de", 2024);
        HolidayDetailRepo details = new HolidayDetailRepo(ctx);
        // Details are looked up by the master's uid, used as the calendar, and by start date.
        HolidayDetailSync may = details.dao.queryByCalendarAndStartDate(uid, "2024-05-01");
        assertEquals("Tag der Arbeit", may.getName());
        details.dataManager.execute(new DeleteHolidayDetailTask(details, may));
        assertNull(details.dao.queryByCalendarAndStartDate(uid, "2024-05-01"));
        assertEquals("Neujahr", details.dao.queryByCalendarAndStartDate(uid, "2024-01-01").getName());

        // a restore resets every table and its version
        SyncWriter sync = new SyncWriter(ctx);
        // The TAG version is set to 42 directly, so the reset below has a non-zero value to clear.
        sync.tableVersionDao.saveTableVersion("TAG", 42L);
        assertEquals(42L, version("TAG"));
        sync.dataManager.execute(new TableResetTask(sync));
        // After the reset, the PREFERENCE and TAG versions add up to 0, holiday details are gone
        // and no delete log rows remain.
        assertEquals(0L, version("PREFERENCE") + version("TAG"));
        assertEquals("0", one("select count(*) from HOLIDAY_DETAIL"));
        assertNull(one("select uid from TABLE_DELETE_VERSION"));
    }

    @Test
    public void invoicesWithItemsAndPayments() {
        Project p = project(ctx, "Alpha", "");
        TimeManager times = new TimeManager(ctx);
        Time t1 = time(p, "2024-05-06", "09:00", "12:00", 180);
        Time t2 = time(p, "2024-05-07", "09:00", "11:00", 120);
        times.insertTime(t1, new ArrayList<>(), new ArrayList<>(), p);
        times.insertTime(t2, new ArrayList<>(), new ArrayList<>(), p);
        String u1 = t1.getUid();
        String u2 = t2.getUid();

        InvoiceManager invoices = new InvoiceManager(ctx);
        Invoice inv = new Invoice();
        inv.setInvoiceNum("INV-7");
        inv.setClient(new Client());
        inv.setTimes(new ArrayList<>(Arrays.asList(t1, t2)));
        inv.setExpenses(new ArrayList<>());
        inv.setMileages(new ArrayList<>());
        // The invoice lists its entries as comma-joined uids, next to the Time objects themselves.
        inv.setTimeUids(u1 + "," + u2);
        inv.setTotal(150);
        inv.setDue(150);
        invoices.dataManager.execute(new InvoiceInsertTask(invoices, inv));
        Invoice back = invoices.loadInvoice(inv.getUid());
        assertEquals("INV-7", back.getInvoiceNum());
        // The loaded invoice returns its entries with the 2024-05-07 entry second.
        assertEquals("2024-05-07", back.getTimes().get(1).getDate1());
        // invoiced entries get status 2, paid ones 3
        assertEquals(2, load(times, u1).getStatus());

        PaymentTask payments = new PaymentTask(ctx);
        Payment first = new Payment();
        first.setInvoiceUid(inv.getUid());
        first.setAmount(100);
        // Payments of 100 and then 50 against a total of 150 leave 0 due.
        payments.dataManager.execute(new ApplyPaymentTask(payments, back, first));
        Payment rest = new Payment();
        rest.setInvoiceUid(inv.getUid());
        rest.setAmount(50);
        payments.dataManager.execute(new ApplyPaymentTask(payments, back, rest));
        back = invoices.loadInvoice(inv.getUid());
        // A fully paid invoice has status 1, and its entries move to status 3.
        assertEquals("2 0.0 1", back.getPayments().size() + " " + back.getDue() + " " + back.getStatus());
        assertEquals(3, load(times, u2).getStatus());

        rest.setAmount(20);
        // Lowering the second payment to 20 recomputes the due amount: 150 − 100 − 20 = 30.
        payments.dataManager.execute(new InvoicePaymentSave(payments, back, rest));
        assertEquals(30.0, invoices.loadInvoice(inv.getUid()).getDue(), 0.001);
        // Removing the first payment leaves 150 − 20 = 130 due, drops the invoice status back to 0
        // and logs the payment's delete.
        payments.dataManager.execute(new InvoicePaymentDelete(payments, back, first));
        back = invoices.loadInvoice(inv.getUid());
        assertEquals("1 130.0 0", back.getPayments().size() + " " + back.getDue() + " " + back.getStatus());
        assertTrue(deleted("INVOICE_PAYMENT", first.getUid()));

        // Deleting the invoice through its DAO removes its INVOICE_TIME links, logs the delete and
        // resets its entries' status to 0.
        invoices.invoiceDao.delete(back);
        assertEquals("0", one("select count(*) from INVOICE_TIME where invoiceUid=?", inv.getUid()));
        assertTrue(deleted("INVOICE", inv.getUid()));
        assertEquals(0, load(times, u1).getStatus());
    }

    @Test
    public void overtimeTotalsVersionsAndReportSums() {
        Project p = new Project();
        p.setClientUid("");
        p.setPrice(20);
        // Overtime type 1 with 8 daily hours: minutes beyond 480 in a day are paid at 150%, and
        // weekend minutes at 200%.
        p.setOtType(1);
        p.setDailyOtHr1(8);
        p.setDailyOtRate1(150);
        p.setWeekendOtRate(200);
        new ProjectRepo(ctx).saveProject(p);
        TimeManager times = new TimeManager(ctx);
        // The project is saved without a name, so only its uid, rate and overtime rules matter
        // here.
        Time t1 = time(p, "2024-05-06", "09:00", "15:00", 360);
        times.insertTime(t1, new ArrayList<>(), new ArrayList<>(), p);
        // the day's earlier 360 minutes count: 120 more at 20.00 plus 120 at 150%
        Time t2 = time(p, "2024-05-06", "16:00", "20:00", 240);
        times.insertTime(t2, new ArrayList<>(), new ArrayList<>(), p);
        // 40.00 for 120 minutes at 20 an hour plus 60.00 for 120 minutes at 30 an hour gives
        // 100.0; insertTime overwrites the working, overtime and amount values that time set.
        assertEquals("120 120 100.0", t2.getWorking() + " " + t2.getOverTime() + " " + t2.getAmount());
        // a Saturday is all overtime at the weekend rate
        Time t3 = time(p, "2024-05-11", "09:00", "11:00", 120);
        times.insertTime(t3, new ArrayList<>(), new ArrayList<>(), p);
        // 2024-05-11 is a Saturday, so all 120 minutes are overtime at 40 an hour, which gives
        // 80.0.
        assertEquals("0 120 80.0", t3.getWorking() + " " + t3.getOverTime() + " " + t3.getAmount());
        // An empty exclusion uid sums the regular minutes of every entry that day: 360 + 120 =
        // 480.
        assertEquals(480, times.sumOtherWorking("", "2024-05-06 00:00", "2024-05-06 23:59", "", p.getUid()));
        // Excluding t1 leaves only t2's 120 overtime minutes.
        assertEquals(120, times.sumOtherOverTime(t1.getUid(), "2024-05-06 00:00", "2024-05-06 23:59", "",
                p.getUid()));

        // the charts' sums: amounts with expenses and mileage, minutes worked plus overtime
        ReportDao reports = new ReportLoader(ctx).reportDao;
        // Amount 120 + 100 + 80 = 300; hours count working plus overtime minutes, 360 + 240 + 120
        // = 720.
        Report project = reports.getProjectHours("date1>='2024-05-01'", "").get(0);
        assertEquals("300.0 720.0", project.getAmount() + " " + project.getHour());
        List<Report> byDay = reports.getWeekdayReport("date1>='2024-05-01'", "order by reportDate");
        // The Monday rows sum to 600 minutes under day 1, and the Saturday row appears as day 6
        // with 80.0.
        assertEquals("1 600.0 6 80.0", byDay.get(0).getDay() + " " + byDay.get(0).getHour() + " "
                + byDay.get(1).getDay() + " " + byDay.get(1).getAmount());

        // syncing sends the table's last written version and each deleted uid's version
        assertEquals(t3.getUpdateVersion(), version("TIMES"));
        times.dataManager.execute(new TimeDeleteAction(times, t1));
        assertTrue(deleted("TIMES", t1.getUid()));
        // After the delete the table version does not fall below t3's.
        assertTrue(version("TIMES") >= t3.getUpdateVersion());

        // a project with no client counts the day's earlier minutes too; the day shows its lowest status
        Project lone = new Project();
        lone.setPrice(20);
        lone.setOtType(1);
        lone.setDailyOtHr1(8);
        lone.setDailyOtRate1(150);
        new ProjectRepo(ctx).saveProject(lone);
        Time paid = time(lone, "2024-04-09", "09:00", "15:00", 360);
        paid.setStatus(3);
        times.insertTime(paid, new ArrayList<>(), new ArrayList<>(), lone);
        Time open = time(lone, "2024-04-09", "16:00", "20:00", 240);
        times.insertTime(open, new ArrayList<>(), new ArrayList<>(), lone);
        assertEquals("120 120", open.getWorking() + " " + open.getOverTime());
        // The day's calendar status is the lowest status of its entries: 0 from the open entry,
        // not 3 from the paid one.
        assertEquals(0, times.loadCalendarInfo("2024-04-09", null).getTimeStatus());

        // the last sync was a day ago at an hour of uptime; rebooted since, the device has run two
        // hours, and a change is stamped with the clock rather than a day back
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        long now = System.currentTimeMillis();
        AppPreferences prefs = new AppPreferences(ctx);
        prefs.setSyncTime(now - 86400000L);
        prefs.setElapsedTime(3600000L);
        Time afterReboot = time(lone, "2024-04-10", "09:00", "10:00", 60);
        times.insertTime(afterReboot, new ArrayList<>(), new ArrayList<>(), lone);
        // The new entry's version is at least the current clock value, not a value derived from
        // the day-old sync time.
        assertTrue(afterReboot.getUpdateVersion() >= now);
    }
}
