/*
 * Owns the app's single SQLite file, timetracker.db at schema version 42, and hands out one shared
 * SQLiteDatabase through open and close under a reference count. getInstance returns the
 * statically stored instance and throws until it is set. On first use the framework calls
 * onCreate, which creates every table, passes the connection to the SchemaCreator held in
 * schemaCreator and seeds TABLE_VERSION with one row per table. Older files go through onUpgrade
 * instead, which runs each migration step above the stored version in ascending order inside one
 * transaction. Both paths need schemaCreator assigned, as a SchemaCreator, before the first open.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Profile;

import app.common.DbHelper;
import app.util.InputValidator;
import app.util.DateUtil;

import java.util.Objects;

/**
 * Process-wide holder of the timesheet database. Callers share one SQLiteDatabase through
 * open/close, and all schema creation and migration lives in the nested open
 * helper.
 */
public class TimesheetDatabase {

    /**
     * Read by getInstance, which throws while it is null; the constructor does not assign it, so
     * it has to be set separately before getInstance is called.
     */
    public static TimesheetDatabase instance;

    /**
     * Static, so constructing any TimesheetDatabase replaces the helper that open() uses for every
     * instance, including one already returned by getInstance.
     */
    public static SQLiteOpenHelper openHelper;

    /**
     * Must be assigned before the first open that creates or upgrades the file: onCreate and
     * onUpgrade both cast it to SchemaCreator and read its helper and context fields.
     */
    public static DatabaseExtension schemaCreator;

    /**
     * The 18 synchronised data tables. onCreate seeds one TABLE_VERSION row for each, and
     * onUpgrade loops over them to drop old triggers and add triggerAction; TABLE_VERSION and
     * TABLE_DELETE_VERSION themselves are not listed.
     */
    public static final String[] allTables = new String[] {"PROJECT", "PROFILE", "CLIENT", "TIMES", "TIME_EXPENSE",
            "TIME_MILEAGE", "INVOICE", "INVOICE_TIME", "INVOICE_EXPENSE", "INVOICE_MILEAGE", "INVOICE_CLIENT",
            "INVOICE_PAYMENT", "TAG", "EXPENSE_CATEGORY", "PHOTO", "HOLIDAY_MASTER", "HOLIDAY_DETAIL", "PREFERENCE"};

    /**
     * The same list minus PREFERENCE, 17 tables; used only when the version-42 step drops the
     * per-table delete triggers.
     */
    public static final String[] tablesExceptPreference = new String[] {"PROJECT", "PROFILE", "CLIENT", "TIMES",
            "TIME_EXPENSE", "TIME_MILEAGE", "INVOICE", "INVOICE_TIME", "INVOICE_EXPENSE", "INVOICE_MILEAGE",
            "INVOICE_CLIENT", "INVOICE_PAYMENT", "TAG", "EXPENSE_CATEGORY", "PHOTO", "HOLIDAY_MASTER",
            "HOLIDAY_DETAIL"};

    /**
     * Reference count of current open callers. It only returns to the closed state when
     * every open has a matching close.
     */
    public int openCounter;

    /**
     * Last handle returned by openHelper.getWritableDatabase; null until the first open, and not
     * cleared by close, so it can hold a closed handle.
     */
    public SQLiteDatabase database;

    /**
     * Only builds the helper. The file is not opened until the first open call.
     */
    public TimesheetDatabase(Context context) {
        // Building the helper is all the constructor does; instance is left as it was.
        openHelper = new TimesheetOpenHelper(context);
    }

    /**
     * Synchronized on the class, while open and close lock the instance, so fetching the instance
     * and using it are guarded by different monitors.
     */
    public static synchronized TimesheetDatabase getInstance() {
        TimesheetDatabase current = instance;
        if (current == null) {
            throw new IllegalStateException(TimesheetDatabase.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return current;
    }

    // closes the shared database once the last user has released it
    public synchronized void close() {
        // Pre-decrement: with two users the counter goes 2 to 1 and nothing closes, then 1 to 0
        // and the handle closes. A close without a matching open pushes the counter below zero,
        // where this test never closes.
        if (--openCounter == 0) {
            database.close();
        }
    }

    // opens the shared database on first use and reopens it if it was closed
    public synchronized SQLiteDatabase open() {
        // Only the caller that moves the counter from 0 to 1 fetches the writable database; later
        // callers get the same object. getWritableDatabase is also where the framework runs
        // onCreate or onUpgrade, so the first open after install or update carries the migration
        // cost.
        if (++openCounter == 1) {
            database = openHelper.getWritableDatabase();
        }
        // Recovers when the shared handle is closed although this call did not move the counter to
        // 1, for example after an unmatched close left it at -1 so this open only reached 0: the
        // counter is reset to 1 and a fresh writable handle is fetched.
        if (!database.isOpen()) {
            openCounter = 1;
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * The stored value is used as a SchemaCreator, so any implementation assigned to
     * schemaCreator must be one.
     */
    public interface DatabaseExtension{
        /**
         * Called during onCreate after the base tables exist, and again at the end of the
         * version-42 upgrade step on an existing file, so an implementation has to work in both
         * situations.
         */
        void createSchema(SQLiteDatabase db);
    }

    /**
     * Non-static inner class, so it can only be built from a TimesheetDatabase instance, as the
     * constructor does; everything it needs besides the connection comes from the static
     * schemaCreator.
     */
    public class TimesheetOpenHelper extends SQLiteOpenHelper {

        public TimesheetOpenHelper(Context context) {
            // The framework compares 42 with the version stored in the file: no file leads to
            // onCreate, a lower version to onUpgrade. Raising this number needs a matching
            // oldVersion block at the end of onUpgrade, and a higher stored version reaches the
            // default onDowngrade, which throws.
            super(context, "timetracker.db", null, 42);
        }

        /**
         * Builds the version-42 schema directly, so a fresh install never passes through
         * onUpgrade; each CREATE here has to match the newest form the upgrade blocks produce. The
         * framework runs this inside its own transaction, so a failure rolls back the whole
         * creation.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // Every synchronised table ends the same way: a composite primary key (accountId,
            // uid), triggerAction defaulting to 0, and an updateVersion column. PROJECT carries
            // three overtime hour and rate pairs each for daily, weekly, biweekly and monthly
            // periods.
            String sql = "CREATE TABLE PROJECT (accountId integer, uid text, name text, clientUid text, color integer, currencyCode text,currencySymbol text, price float, bonusRate float, rateType integer, methodId integer, startTime text, endTime text, breaks integer, dailyOtHr1 float, dailyOtRate1 float, dailyOtHr2 float, dailyOtRate2 float, dailyOtHr3 float, dailyOtRate3 float, weekendOtRate float, holidayOtRate float, otType integer, weeklyOtHr1 float, weeklyOtRate1 float, weeklyOtHr2 float, weeklyOtRate2 float, weeklyOtHr3 float, weeklyOtRate3 float, biweeklyOtHr1 float, biweeklyOtRate1 float, biweeklyOtHr2 float, biweeklyOtRate2 float, biweeklyOtHr3 float, biweeklyOtRate3 float,  monthlyOtHr1 float, monthlyOtRate1 float, monthlyOtHr2 float, monthlyOtRate2 float, monthlyOtHr3 float, monthlyOtRate3 float, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            String sql2 = "CREATE TABLE PROFILE (accountId integer, uid text, name text, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, photoUid text, registrationNum text, bankAccount text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            String sql3 = "CREATE TABLE CLIENT (accountId integer, uid text, client text, color integer, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, referenceNum text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            String sql4 = "CREATE TABLE TAG (accountId integer, uid text, name text, color integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            // Statements go to InputValidator.executeAll in groups; the order of tables does not
            // matter here because no CREATE declares a foreign key.
            InputValidator.executeAll(db, sql, sql2, sql3, sql4);
            String sql5 = "CREATE TABLE EXPENSE_CATEGORY (accountId integer, uid text, name text, type integer, amountType integer, amount FLOAT, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            String sql6 = "CREATE TABLE PHOTO (accountId integer, uid text, type integer, image blob, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            // TIMES stores client and project names next to their uids, and expense and mileage
            // amounts next to their taxable amounts.
            String sql7 = "CREATE TABLE TIMES (accountId integer, uid text, clientName text, clientUid text, projectName text, projectUid text, tagUids text, amountPerhour FLOAT, bonusRate FLOAT, date1 text, date2 text, working integer, breaks integer, overTime integer, amount FLOAT,expenseAmount FLOAT,expenseTaxAmount FLOAT, mileageAmount FLOAT, mileageTaxAmount FLOAT, notes text, methodId integer, status integer, hasExpense integer, hasMileage integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            String sql8 = "CREATE TABLE TIME_EXPENSE (accountId integer, uid text, timeUid text, categoryName text, type integer, amountType integer, percent FLOAT, amount FLOAT, expenseDate text, expenseTime text, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
            InputValidator.executeAll(db, sql5, sql6, sql7, sql8);

            String sql9 = "CREATE TABLE TIME_MILEAGE (accountId integer, uid text, timeUid text, mileageDate text, mileageTime text, startMileage FLOAT,endMileage FLOAT, timeMileage FLOAT, rate FLOAT, amount float, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";

            // HOLIDAY_MASTER is the only table with NOT NULL columns, so every insert into it must
            // supply name, language, country and year.
            String sql10 = "CREATE TABLE HOLIDAY_MASTER (accountId integer, uid text, name text NOT NULL, language text NOT NULL,  country text NOT NULL,  year integer NOT NULL, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";

            String sql11 = "CREATE TABLE HOLIDAY_DETAIL (accountId integer, uid text, calendarUid text, startDate text, name text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";

            // profileUid defaults to an empty string rather than NULL, which is also what existing
            // invoices receive when the version-41 step adds the column.
            String sql12 = "CREATE TABLE INVOICE (accountId integer, uid text, invoiceNum text, profileUid text default '', clientUid text, clientName text, timeUids text, totalMinute integer, timeTotal float, expenseTotal float, expenseTaxTotal float, mileageTotal float, mileageTaxTotal float, subtotal float, taxWay integer, taxNum text, taxType integer, taxName text, taxRate float, taxAmt float, expenseTaxName text, expenseTaxRate float, expenseTaxAmt float, expenseTaxType integer, mileageTaxName text, mileageTaxRate float, mileageTaxAmt float, mileageTaxType integer, discountRate float, discountAmt float, total float, paid float, due float, createDate text, dueDate text, lbDueDate text, paymentTerms integer, comments text, paymentDetail text, status integer, activity integer, groupBy integer, pdfTitle text,pdfFile text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";

            InputValidator.executeAll(db, sql9, sql10, sql11, sql12);

            // The four INVOICE_* tables repeat the columns of TIMES, TIME_EXPENSE, TIME_MILEAGE
            // and CLIENT with a leading invoiceUid; INVOICE_TIME leaves out tagUids.
            InputValidator.executeAll(db,
                    "CREATE TABLE INVOICE_TIME (invoiceUid text, accountId integer, uid text, clientName text, clientUid text, projectName text, projectUid text, amountPerhour FLOAT, bonusRate FLOAT, date1 text, date2 text, working integer, breaks integer, overTime integer, amount FLOAT,expenseAmount FLOAT,expenseTaxAmount FLOAT, mileageAmount FLOAT, mileageTaxAmount FLOAT, notes text, methodId integer, status integer, hasExpense integer, hasMileage integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                    "CREATE TABLE INVOICE_EXPENSE (invoiceUid text, accountId integer, uid text, timeUid text, categoryName text, type integer, amountType integer, percent FLOAT, amount FLOAT, expenseDate text, expenseTime text, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                    "CREATE TABLE INVOICE_MILEAGE (invoiceUid text, accountId integer, uid text, timeUid text, mileageDate text, mileageTime text, startMileage FLOAT,endMileage FLOAT, timeMileage FLOAT, rate FLOAT, amount float, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                    "CREATE TABLE INVOICE_CLIENT (invoiceUid text, accountId integer, uid text, client text, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, referenceNum text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");

            // TABLE_VERSION holds one updateVersion per table name and TABLE_DELETE_VERSION one
            // per (tableName, uid) pair; neither has accountId or appears in allTables.
            InputValidator.executeAll(db,
                    "CREATE TABLE INVOICE_PAYMENT ( invoiceUid integer, accountId integer, uid text, amount float, paidDate text, note text, paymentMethodId integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                    "CREATE TABLE PREFERENCE (accountId integer, uid text, keyName text, keyValue text, type integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                    "CREATE TABLE TABLE_VERSION (tableName text primary key, updateVersion integer)",
                    "CREATE TABLE TABLE_DELETE_VERSION (tableName text, uid text, updateVersion integer, PRIMARY KEY (tableName, uid))");

            // The cast throws ClassCastException for any other DatabaseExtension, and a null field
            // fails at the createSchema call; either aborts creation.
            SchemaCreator schemaCreator = (SchemaCreator) TimesheetDatabase.schemaCreator;
            // Runs after every base table exists, so whatever it builds can refer to them.
            schemaCreator.createSchema(db);

            // inserting record in Table_Version
            long startVersion = DateUtil.generateVersion(schemaCreator.helper.getUserId(),
                    schemaCreator.helper.getDeviceId());
            // TABLE_VERSION was created empty a few statements earlier, so only rows written by
            // createSchema can be removed here; clearing them leaves exactly one row per table
            // after the loop.
            db.execSQL("DELETE FROM TABLE_VERSION");
            for (String table : allTables) {
                // Every table starts at the same version: values('PROJECT',v), then
                // values('PROFILE',v), and so on through all 18 names.
                String q = "INSERT INTO TABLE_VERSION(tableName,updateVersion) values('" + table + "',"
                        + startVersion + ")";
                db.execSQL(q);
            }
        }

        /**
         * Steps are cumulative: each block runs when the stored version is below its threshold, so
         * a file at 36 runs the 37 to 42 blocks in order and a file at 26 runs all of them. Most
         * steps first check for the column or table they add, so rerunning a block on a partly
         * migrated file does not fail on duplicates.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // do database transaction
            db.beginTransaction();
            try {

            SchemaCreator schemaCreator = (SchemaCreator) TimesheetDatabase.schemaCreator;
            // Stops the upgrade before any schema change when schemaCreator was never set.
            Objects.requireNonNull(schemaCreator);

            // for database migration
            if (oldVersion < 27) {
                // hasColumnDefinition is given the column name with its type, the same text used
                // in the ALTER, so the check matches the definition being added.
                if (!DbHelper.hasColumnDefinition(db, "TABLE_DELETE_VERSION", "id integer")) {
                    db.execSQL("ALTER TABLE TABLE_DELETE_VERSION ADD COLUMN id integer");
                }
            }

            if (oldVersion < 28) {

                // Only paymentTerms is checked; its presence is taken to mean all thirteen columns
                // added in this branch already exist.
                if (!DbHelper.hasColumnDefinition(db, "INVOICE", "paymentTerms integer")) {
                    String sql = "ALTER TABLE INVOICE ADD COLUMN paymentTerms integer";
                    String sql2 = "ALTER TABLE INVOICE ADD COLUMN groupBy integer";
                    String sql3 = "ALTER TABLE INVOICE ADD COLUMN taxType integer";
                    String sql4 = "ALTER TABLE INVOICE ADD COLUMN expenseTaxName text";
                    InputValidator.executeAll(db, sql, sql2, sql3, sql4);
                    String sql5 = "ALTER TABLE INVOICE ADD COLUMN expenseTaxAmt float";
                    String sql6 = "ALTER TABLE INVOICE ADD COLUMN expenseTaxRate float";
                    String sql7 = "ALTER TABLE INVOICE ADD COLUMN expenseTaxType integer";
                    String sql8 = "ALTER TABLE INVOICE ADD COLUMN mileageTaxName text";
                    InputValidator.executeAll(db, sql5, sql6, sql7, sql8);
                    String sql9 = "ALTER TABLE INVOICE ADD COLUMN mileageTaxAmt float";
                    String sql10 = "ALTER TABLE INVOICE ADD COLUMN mileageTaxRate float";
                    String sql11 = "ALTER TABLE INVOICE ADD COLUMN mileageTaxType integer";
                    String sql12 = "ALTER TABLE INVOICE ADD COLUMN totalMinute integer";
                    InputValidator.executeAll(db, sql9, sql10, sql11, sql12);
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN activity integer");
                }

                // The version-38 step rebuilds PHOTO again with recreateTable.
                db.execSQL("CREATE TABLE PHOTO (accountId integer, uid text, type integer, image blob, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");
            }
            if (oldVersion < 32) {
                // Only the insert trigger is tested; when it exists, the update and delete
                // triggers are dropped with it, and DROP TRIGGER without IF EXISTS throws if
                // either is absent.
                for (String s : allTables) {
                    if (DbHelper.triggerExists(db, "tr_" + s + "_insert")) {
                        db.execSQL("DROP TRIGGER tr_" + s + "_insert ");
                        db.execSQL("DROP TRIGGER tr_" + s + "_update ");
                        db.execSQL("DROP TRIGGER tr_" + s + "_delete ");
                    }
                }
            }
            if (oldVersion < 33) {
                if (!DbHelper.hasColumnDefinition(db, "PREFERENCE", "type integer")) {
                    db.execSQL("ALTER TABLE PREFERENCE ADD COLUMN type integer");
                }
            }
            if (oldVersion < 35) {
                if (!DbHelper.hasColumnDefinition(db, "INVOICE", "taxWay integer")) {
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN taxWay integer");
                }
            }
            if (oldVersion < 36) {
                // The hasExpense check also stands for hasMileage, which is added in the same
                // branch.
                if (!DbHelper.hasColumnDefinition(db, "TIMES", "hasExpense integer")) {
                    db.execSQL("ALTER TABLE TIMES ADD COLUMN hasExpense integer");
                    db.execSQL("ALTER TABLE TIMES ADD COLUMN hasMileage integer");
                }
                // Adds both type and amountType when amountType is missing.
                if (!DbHelper.hasColumnDefinition(db, "EXPENSE_CATEGORY", "amountType integer")) {
                    db.execSQL("ALTER TABLE EXPENSE_CATEGORY ADD COLUMN type integer");
                    db.execSQL("ALTER TABLE EXPENSE_CATEGORY ADD COLUMN amountType integer");
                }
                if (!DbHelper.hasColumnDefinition(db, "TIME_EXPENSE", "amountType integer")) {
                    db.execSQL("ALTER TABLE TIME_EXPENSE ADD COLUMN type integer");
                    db.execSQL("ALTER TABLE TIME_EXPENSE ADD COLUMN amountType integer");
                    db.execSQL("ALTER TABLE TIME_EXPENSE ADD COLUMN percent FLOAT");
                }

                // Whether INVOICE_TIME exists decides for all four invoice tables, which are
                // created together with the same definitions onCreate uses.
                if (!DbHelper.tableExists(db, "INVOICE_TIME")) {
                    InputValidator.executeAll(db,
                            "CREATE TABLE INVOICE_TIME (invoiceUid text, accountId integer, uid text, clientName text, clientUid text, projectName text, projectUid text, amountPerhour FLOAT, bonusRate FLOAT, date1 text, date2 text, working integer, breaks integer, overTime integer, amount FLOAT,expenseAmount FLOAT,expenseTaxAmount FLOAT, mileageAmount FLOAT, mileageTaxAmount FLOAT, notes text, methodId integer, status integer, hasExpense integer, hasMileage integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                            "CREATE TABLE INVOICE_EXPENSE (invoiceUid text, accountId integer, uid text, timeUid text, categoryName text, type integer, amountType integer, percent FLOAT, amount FLOAT, expenseDate text, expenseTime text, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                            "CREATE TABLE INVOICE_MILEAGE (invoiceUid text, accountId integer, uid text, timeUid text, mileageDate text, mileageTime text, startMileage FLOAT,endMileage FLOAT, timeMileage FLOAT, rate FLOAT, amount float, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))",
                            "CREATE TABLE INVOICE_CLIENT (invoiceUid text, accountId integer, uid text, client text, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, referenceNum text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");
                }
            }
            if (oldVersion < 37) {
                if (!DbHelper.tableExists(db, "TAG")) {
                    db.execSQL("CREATE TABLE TAG (accountId integer, uid text, name text, color integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");
                }
                // tagUids and each color and paymentDetail column are checked separately, so any
                // subset that is missing gets added.
                if (!DbHelper.hasColumnDefinition(db, "TIMES", "tagUids text")) {
                    db.execSQL("ALTER TABLE TIMES ADD COLUMN tagUids text");
                }
                if (!DbHelper.hasColumnDefinition(db, "CLIENT", "color integer")) {
                    db.execSQL("ALTER TABLE CLIENT ADD COLUMN color integer");
                }

                if (!DbHelper.hasColumnDefinition(db, "PROJECT", "color integer")) {
                    db.execSQL("ALTER TABLE PROJECT ADD COLUMN color integer");
                }

                if (!DbHelper.hasColumnDefinition(db, "INVOICE", "paymentDetail text")) {
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN paymentDetail text");
                }
                // Adds triggerAction to every table in allTables that exists at this point, and
                // existing rows read 0 from the default; tables created by later steps already
                // have it in their CREATE statements.
                for (String t : allTables) {
                    if (DbHelper.tableExists(db, t) && !DbHelper.hasColumnDefinition(db, t, "triggerAction integer")) {
                        db.execSQL("ALTER TABLE " + t + " ADD COLUMN triggerAction integer default 0");
                    }
                }
            }

            if (oldVersion < 38) {

                // All rebuilds share one try, so the first failure skips the rest; the exception
                // goes to InputValidator.handleError and is not rethrown, so the upgrade carries
                // on and can still commit.
                try {
                    String sql;

                    sql = "CREATE TABLE TABLE_DELETE_VERSION (tableName text, uid text, updateVersion integer, PRIMARY KEY (tableName, uid))";
                    // Each rebuild passes the current CREATE statement, the table name and an
                    // array of column names, here id, none of which appear in the new definition.
                    DbHelper.recreateTable(db, sql, "TABLE_DELETE_VERSION",
                            new String[]{"id"});

                    sql = "CREATE TABLE PHOTO (accountId integer, uid text, type integer, image blob, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "PHOTO",
                            new String[]{"id", "syncAction"});

                    sql = "CREATE TABLE PREFERENCE (accountId integer, uid text, keyName text, keyValue text, type integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "PREFERENCE",
                            new String[]{"syncAction"});

                    sql = "CREATE TABLE PROJECT (accountId integer, uid text, name text, clientUid text, color integer, currencyCode text,currencySymbol text, price float, bonusRate float, rateType integer, methodId integer, startTime text, endTime text, breaks integer, dailyOtHr1 float, dailyOtRate1 float, dailyOtHr2 float, dailyOtRate2 float, dailyOtHr3 float, dailyOtRate3 float, weekendOtRate float, holidayOtRate float, otType integer, weeklyOtHr1 float, weeklyOtRate1 float, weeklyOtHr2 float, weeklyOtRate2 float, weeklyOtHr3 float, weeklyOtRate3 float, biweeklyOtHr1 float, biweeklyOtRate1 float, biweeklyOtHr2 float, biweeklyOtRate2 float, biweeklyOtHr3 float, biweeklyOtRate3 float,  monthlyOtHr1 float, monthlyOtRate1 float, monthlyOtHr2 float, monthlyOtRate2 float, monthlyOtHr3 float, monthlyOtRate3 float, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "PROJECT",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE CLIENT (accountId integer, uid text, client text, color integer, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, referenceNum text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "CLIENT",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE TAG (accountId integer, uid text, name text, color integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "TAG",
                            new String[]{"id", "deviceId", "syncAction"});


                    sql = "CREATE TABLE EXPENSE_CATEGORY (accountId integer, uid text, name text, type integer, amountType integer, amount FLOAT, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "EXPENSE_CATEGORY",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE TIMES (accountId integer, uid text, clientName text, clientUid text, projectName text, projectUid text, tagUids text, amountPerhour FLOAT, bonusRate FLOAT, date1 text, date2 text, working integer, breaks integer, overTime integer, amount FLOAT,expenseAmount FLOAT,expenseTaxAmount FLOAT, mileageAmount FLOAT, mileageTaxAmount FLOAT, notes text, methodId integer, status integer, hasExpense integer, hasMileage integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "TIMES",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE TIME_EXPENSE (accountId integer, uid text, timeUid text, categoryName text, type integer, amountType integer, percent FLOAT, amount FLOAT, expenseDate text, expenseTime text, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "TIME_EXPENSE",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE TIME_MILEAGE (accountId integer, uid text, timeUid text, mileageDate text, mileageTime text, startMileage FLOAT,endMileage FLOAT, timeMileage FLOAT, rate FLOAT, amount float, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "TIME_MILEAGE",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE INVOICE (accountId integer, uid text, invoiceNum text, profileUid text default '', clientUid text, clientName text, timeUids text, totalMinute integer, timeTotal float, expenseTotal float, expenseTaxTotal float, mileageTotal float, mileageTaxTotal float, subtotal float, taxWay integer, taxNum text, taxType integer, taxName text, taxRate float, taxAmt float, expenseTaxName text, expenseTaxRate float, expenseTaxAmt float, expenseTaxType integer, mileageTaxName text, mileageTaxRate float, mileageTaxAmt float, mileageTaxType integer, discountRate float, discountAmt float, total float, paid float, due float, createDate text, dueDate text, lbDueDate text, paymentTerms integer, comments text, paymentDetail text, status integer, activity integer, groupBy integer, pdfTitle text,pdfFile text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    // INVOICE's list also names taxDeduction, which is absent from the new
                    // definition.
                    DbHelper.recreateTable(db, sql, "INVOICE",
                            new String[]{"id", "deviceId", "syncAction", "taxDeduction"});

                    sql = "CREATE TABLE INVOICE_TIME (invoiceUid text, accountId integer, uid text, clientName text, clientUid text, projectName text, projectUid text, amountPerhour FLOAT, bonusRate FLOAT, date1 text, date2 text, working integer, breaks integer, overTime integer, amount FLOAT,expenseAmount FLOAT,expenseTaxAmount FLOAT, mileageAmount FLOAT, mileageTaxAmount FLOAT, notes text, methodId integer, status integer, hasExpense integer, hasMileage integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "INVOICE_TIME",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE INVOICE_EXPENSE (invoiceUid text, accountId integer, uid text, timeUid text, categoryName text, type integer, amountType integer, percent FLOAT, amount FLOAT, expenseDate text, expenseTime text, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "INVOICE_EXPENSE",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE INVOICE_MILEAGE (invoiceUid text, accountId integer, uid text, timeUid text, mileageDate text, mileageTime text, startMileage FLOAT,endMileage FLOAT, timeMileage FLOAT, rate FLOAT, amount float, notes text, taxable integer default 1, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "INVOICE_MILEAGE",
                            new String[]{"id", "deviceId", "syncAction"});

                    sql = "CREATE TABLE INVOICE_CLIENT (invoiceUid text, accountId integer, uid text, client text, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, referenceNum text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    DbHelper.recreateTable(db, sql, "INVOICE_CLIENT",
                            new String[]{"id", "deviceId", "syncAction"});

                } catch (Exception e) {
                    InputValidator.handleError(e, e, e, null, null);
                }
                // Runs whether or not the rebuilds succeeded and removes the TABLE_ID row, a name
                // outside allTables.
                db.execSQL("DELETE FROM TABLE_VERSION where tableName='TABLE_ID'");
            }

            if (oldVersion < 39) {

                // project changes
                if (!DbHelper.hasColumnDefinition(db, "PROJECT", "dailyOtHr3 float")) {
                    String sql = "ALTER TABLE PROJECT ADD COLUMN dailyOtHr3 float";
                    String sql2 = "ALTER TABLE PROJECT ADD COLUMN dailyOtRate3 float";
                    String sql3 = "ALTER TABLE PROJECT ADD COLUMN holidayOtRate float";
                    String sql4 = "ALTER TABLE PROJECT ADD COLUMN weeklyOtHr3 float";
                    InputValidator.executeAll(db, sql, sql2, sql3, sql4);
                    String sql5 = "ALTER TABLE PROJECT ADD COLUMN weeklyOtRate3 float";
                    String sql6 = "ALTER TABLE PROJECT ADD COLUMN biweeklyOtHr3 float";
                    String sql7 = "ALTER TABLE PROJECT ADD COLUMN biweeklyOtRate3 float";
                    String sql8 = "ALTER TABLE PROJECT ADD COLUMN monthlyOtHr3 float";
                    InputValidator.executeAll(db, sql5, sql6, sql7, sql8);
                    db.execSQL("ALTER TABLE PROJECT ADD COLUMN monthlyOtRate3 float");
                }

                // One version value is computed for the step and given to each TABLE_VERSION row
                // it inserts, as onCreate does for all rows.
                long startVersion = DateUtil.generateVersion(schemaCreator.helper.getUserId(),
                        schemaCreator.helper.getDeviceId());
                // The TABLE_VERSION row is inserted only together with the new table, so a file
                // that already had HOLIDAY_MASTER gets no second row.
                if (!DbHelper.tableExists(db, "HOLIDAY_MASTER")) {
                    String sql = "CREATE TABLE HOLIDAY_MASTER (accountId integer, uid text, name text NOT NULL, language text NOT NULL,  country text NOT NULL,  year integer NOT NULL, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    db.execSQL(sql);
                    db.execSQL("INSERT INTO TABLE_VERSION(tableName,updateVersion) values('HOLIDAY_MASTER',"
                            + startVersion + ")");
                }
                if (!DbHelper.tableExists(db, "HOLIDAY_DETAIL")) {
                    String sql = "CREATE TABLE HOLIDAY_DETAIL (accountId integer, uid text, calendarUid text, startDate text, name text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))";
                    db.execSQL(sql);
                    db.execSQL("INSERT INTO TABLE_VERSION(tableName,updateVersion) values('HOLIDAY_DETAIL',"
                            + startVersion + ")");
                }

                // Repeats the triggerAction sweep for files reaching this block; the guard makes
                // it do nothing for tables that already have the column.
                for (String t : allTables) {
                    if (DbHelper.tableExists(db, t) && !DbHelper.hasColumnDefinition(db, t, "triggerAction integer")) {
                        db.execSQL("ALTER TABLE " + t + " ADD COLUMN triggerAction integer default 0");
                    }
                }
            }

            if (oldVersion < 40) {

                // Each check names the first of a pair of columns and adds both when that one is
                // missing.
                if (!DbHelper.hasColumnDefinition(db, "INVOICE", "expenseTaxTotal float")) {
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN expenseTaxTotal float");
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN mileageTaxTotal float");
                }

                if (!DbHelper.hasColumnDefinition(db, "INVOICE_TIME", "expenseTaxAmount float")) {
                    db.execSQL("ALTER TABLE INVOICE_TIME ADD COLUMN expenseTaxAmount float");
                    db.execSQL("ALTER TABLE INVOICE_TIME ADD COLUMN mileageTaxAmount float");
                }

                if (!DbHelper.hasColumnDefinition(db, "INVOICE_EXPENSE", "taxable integer")) {
                    // taxable defaults to 1 here and below, so every existing expense and mileage
                    // row becomes taxable.
                    db.execSQL("ALTER TABLE INVOICE_EXPENSE ADD COLUMN taxable integer default 1");
                }

                if (!DbHelper.hasColumnDefinition(db, "INVOICE_MILEAGE", "taxable integer")) {
                    db.execSQL("ALTER TABLE INVOICE_MILEAGE ADD COLUMN taxable integer default 1");
                }

                if (!DbHelper.hasColumnDefinition(db, "TIMES", "expenseTaxAmount float")) {
                    db.execSQL("ALTER TABLE TIMES ADD COLUMN expenseTaxAmount float");
                    db.execSQL("ALTER TABLE TIMES ADD COLUMN mileageTaxAmount float");
                }

                if (!DbHelper.hasColumnDefinition(db, "TIME_EXPENSE", "taxable integer")) {
                    db.execSQL("ALTER TABLE TIME_EXPENSE ADD COLUMN taxable integer default 1");
                }

                if (!DbHelper.hasColumnDefinition(db, "TIME_MILEAGE", "taxable integer")) {
                    db.execSQL("ALTER TABLE TIME_MILEAGE ADD COLUMN taxable integer default 1");
                }

                if (!DbHelper.hasColumnDefinition(db, "EXPENSE_CATEGORY", "taxable integer")) {
                    db.execSQL("ALTER TABLE EXPENSE_CATEGORY ADD COLUMN taxable integer default 1");
                }

                // Since every existing row was just made taxable, the taxable totals are set equal
                // to the full ones: an invoice with expenseTotal 50 and mileageTotal 12 gets
                // expenseTaxTotal 50 and mileageTaxTotal 12. With no WHERE clause, these updates
                // touch every row.
                db.execSQL("update INVOICE set expenseTaxTotal=expenseTotal, mileageTaxTotal=mileageTotal");
                db.execSQL("update INVOICE_TIME set expenseTaxAmount=expenseAmount, mileageTaxAmount=mileageAmount");
                db.execSQL("update TIMES set expenseTaxAmount=expenseAmount, mileageTaxAmount=mileageAmount");

            }

            if (oldVersion < 41) {
                long startVersion = DateUtil.generateVersion(schemaCreator.helper.getUserId(),
                        schemaCreator.helper.getDeviceId());

                // PROFILE gets its TABLE_VERSION row only when this step creates the table.
                if (!DbHelper.tableExists(db, "PROFILE")) {
                    db.execSQL("CREATE TABLE PROFILE (accountId integer, uid text, name text, addr1 text, addr2 text, addr3 text, phone text, fax text, web text, email text, photoUid text, registrationNum text, bankAccount text, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");
                    db.execSQL("INSERT INTO TABLE_VERSION(tableName,updateVersion) values('PROFILE',"
                            + startVersion + ")");
                }

                if (!DbHelper.hasColumnDefinition(db, "INVOICE", "profileUid text")) {
                    // Existing invoices receive the default empty string, which stays in place
                    // when no profile is written below.
                    db.execSQL("ALTER TABLE INVOICE ADD COLUMN profileUid text default ''");
                }

                //create default profile from preference of companyName
                Profile profile = new Profile();
                // Reads company details from the default SharedPreferences through
                // schemaCreator.context; each missing key becomes an empty string.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(schemaCreator.context);
                profile.setName(sp.getString("companyName", ""));
                profile.setAddress1(sp.getString("compAdd1", ""));
                profile.setAddress2(sp.getString("compAdd2", ""));
                profile.setAddress3(sp.getString("compAdd3", ""));
                profile.setPhone(sp.getString("compPhone", ""));
                profile.setFax(sp.getString("compFax", ""));
                profile.setWeb(sp.getString("compWeb", ""));
                profile.setEmail(sp.getString("compEmail", ""));
                profile.setRegistrationNum(sp.getString("compRegistration", ""));
                profile.setBankAccount(sp.getString("compBankAccount", ""));
                // A profile is written only when a company name was saved; otherwise the step ends
                // after the schema changes.
                if (!TextUtils.isEmpty(profile.getName())) {
                    // Takes the uid from whichever PHOTO row with type 0 SQLite returns first;
                    // with no such row photoUid stays unset.
                    String tempSql = "select uid from PHOTO where type=0";
                    Cursor cursor = db.rawQuery(tempSql, null);
                    if (cursor.moveToFirst()) {
                        profile.setPhotoUid(cursor.getString(0));
                    }
                    cursor.close();
                    // ProfileDao works on this upgrade connection, so its insert belongs to the
                    // same transaction and rolls back with it.
                    ProfileDao profileDao = new ProfileDao(db);
                    profile.setAccountId(schemaCreator.helper.getAccountId());
                    // The profile, every invoice and INVOICE's TABLE_VERSION row all receive this
                    // one startVersion value.
                    profile.setUpdateVersion(startVersion);
                    profileDao.addProfile(profile);
                    // Has no WHERE clause, so every invoice row is pointed at the new profile's
                    // uid and stamped with startVersion.
                    db.execSQL("UPDATE INVOICE set profileUid='" + profile.getUid() + "', updateVersion=" + startVersion);
                    db.execSQL("UPDATE TABLE_VERSION set updateVersion=" + startVersion + " where tableName='INVOICE'");
                }
            }

            if (oldVersion < 42) {
                long startVersion = DateUtil.generateVersion(schemaCreator.helper.getUserId(),
                        schemaCreator.helper.getDeviceId());

                // INVOICE_PAYMENT and its TABLE_VERSION row are added together, only when the
                // table is missing.
                if (!DbHelper.tableExists(db, "INVOICE_PAYMENT")) {
                    db.execSQL("CREATE TABLE INVOICE_PAYMENT ( invoiceUid integer, accountId integer, uid text, amount float, paidDate text, note text, paymentMethodId integer, triggerAction integer default 0, updateVersion integer, PRIMARY KEY (accountId, uid))");
                    db.execSQL("INSERT INTO TABLE_VERSION(tableName,updateVersion) values('INVOICE_PAYMENT',"
                            + startVersion + ")");
                }

                // Drops the insert and update version triggers for all 18 tables, testing only the
                // insert trigger before dropping both.
                for (String t : allTables) {
                    if (DbHelper.triggerExists(db, "tr_" + t + "_version_insert")) {
                        String ref = t;
                        db.execSQL("DROP TRIGGER tr_" + ref + "_version_insert");
                        db.execSQL("DROP TRIGGER tr_" + ref + "_version_update");
                    }
                }

                // Delete triggers are dropped only for the 17 tables other than PREFERENCE,
                // testing tr_<table>_version_delete before also dropping tr_<table>_delete_delete.
                for (String t : tablesExceptPreference) {
                    if (DbHelper.triggerExists(db, "tr_" + t + "_version_delete")) {
                        String ref = t;
                        db.execSQL("DROP TRIGGER tr_" + ref + "_version_delete");
                        db.execSQL("DROP TRIGGER tr_" + ref + "_delete_delete");
                    }
                }

                // Runs the same createSchema that onCreate uses, after the old triggers are gone,
                // so whatever it builds starts from the upgraded tables.
                schemaCreator.createSchema(db);
            }

            // Reached only when no exception escaped any block; without this call endTransaction
            // rolls back every step.
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
