/*
 * Runs a two-phase, per-table synchronisation between local SQLite tables and a remote JSON
 * service when the Android sync framework calls onPerformSync. syncTables first posts the local
 * table versions and last sync time, and learns from the reply which tables to process and which
 * uids the server has updated or deleted in each. For each listed table it then gathers the local
 * rows changed since the last sync, the local delete records, and the uids the device must add,
 * update, delete or recover, and posts them as a second request. Each reply is written back inside
 * a database transaction, and the stored sync time moves to the server's value only if no table
 * request fails. onPerformSync runs this once, runs it again after a successful relogin when the
 * status is "10", and can broadcast the final status.
 */
package app.sync2;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevo.timesheet.bean.InvoiceClient;
import com.dormevo.timesheet.bean.InvoiceExpense;
import com.dormevo.timesheet.bean.InvoiceMileage;
import com.dormevo.timesheet.bean.InvoiceTime;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.TransferData;
import com.dormevo.timesheet.bean.TransferVersion;
import com.google.gson.Gson;

import app.db.task.SyncWriter;
import app.db.task.TableTransferTask;
import app.database.ClientDao;
import app.database.ExpenseCategoryDao;
import app.database.ExpenseDao;
import app.database.HolidayDetailDao;
import app.database.HolidayMasterDao;
import app.database.InvoiceDao;
import app.database.InvoiceDao2;
import app.database.MileageDao;
import app.database.PaymentDao;
import app.database.PhotoDao;
import app.database.PreferenceDao;
import app.database.ProfileDao;
import app.database.ProjectDao;
import app.database.TagDao;
import app.database.TimeDao;
import app.database.TimeDao2;
import app.database.TimeExpenseDao;
import app.database.TimeMileageDao;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.util.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework calls onPerformSync on a background thread, so the blocking HTTP posts and
 * database reads in syncTables run off the main thread.
 */
public class TimesheetSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Kept only so onPerformSync can reach the LocalBroadcastManager for this application.
     */
    public final Context context;

    /**
     * Supplies the login email, stored sync time and account, and receives the new sync time and
     * elapsed time after a fully successful run.
     */
    public final AppPreferences settings;

    /**
     * Holds every DAO and database handle read here, receives the local table version map, and
     * runs the transaction that applies each server reply.
     */
    public final SyncWriter dataStore;

    /**
     * Provides the HTTP client for both posts and maps a table name to the Gson type used to parse
     * that table's reply.
     */
    public final TransferTypes remoteService;

    /**
     * All helpers are created once per adapter instance, so every sync this instance runs shares
     * the same preferences, SyncWriter and HTTP client.
     */
    public TimesheetSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        dataStore = new SyncWriter(context);
        remoteService = new TransferTypes();
        settings = new AppPreferences(context);
        settings.setChanged(false);
    }

    /**
     * Returns "1" when the version request and every table request it reached succeeded. It
     * returns the raw server text when a reply lacks the expected marker, and null when a post or
     * parse throws. Local data and the stored sync time change only when the first request
     * succeeds; each table's transaction is committed as soon as that table succeeds, even if a
     * later table fails.
     */
    public final String syncTables() {

        // This first-phase request object is reused inside the table loop, which reads each
        // table's local version back from its map.
        TransferVersion transferVersion = new TransferVersion();
        transferVersion.setAccountEmail(settings.getLoginEmail());

        // local table versions
        Map<String, Long> tableVersionMap = new LinkedHashMap<>();
        // Reads every TABLE_VERSION row ordered by tableName, so the LinkedHashMap keeps
        // alphabetical order in the JSON; an empty table skips the do-while and sends an empty
        // map.
        Cursor versionCursor = dataStore.tableVersionDao.db.query(false, "TABLE_VERSION",
                new String[]{"tableName", "updateVersion"}, null, null, null, null, "tableName", null);
        if (versionCursor.moveToFirst()) {
            do {
                tableVersionMap.put(versionCursor.getString(0), versionCursor.getLong(1));
            } while (versionCursor.moveToNext());
        }
        versionCursor.close();
        // The same map instance is shared with dataStore rather than copied.
        dataStore.tableVersionMap = tableVersionMap;

        transferVersion.setTableVersionMap(tableVersionMap);
        transferVersion.setLastSyncTime(settings.getSyncTime());

        // Collects serviceStatus and serviceData; it stays empty if the post or parse throws,
        // which leaves status null below.
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> request = new HashMap<>();
            request.put("transferVersion", transferVersion);
            String json = gson.toJson(request);
            // The body is a JSON object with the single key "transferVersion".
            String response = remoteService.httpClient.post(
                    "https://api.example/timesheet/syncDataV2Service/fetchUpdateRecordVersion.action", json);
            // Success is judged only by whether the reply contains the text "tableList"; any other
            // reply, such as an error code, becomes the status and is returned unchanged.
            if (AppUtils.containsText(response, "tableList")) {
                map.put("serviceData", gson.fromJson(response, TransferVersion.class));
                map.put("serviceStatus", "1");
            } else {
                map.put("serviceStatus", response);
            }
        } catch (Exception e) {
            // After reporting, control falls through with no status, so no table is processed and
            // null is returned.
            InputValidator.reportException(e, e, e, null, null);
        }
        String status = (String) map.get("serviceStatus");
        if ("1".equals(status)) {
            // The server's table list decides which tables are processed and in what order, and
            // its per-table update and delete maps are looked up by table name inside the loop.
            TransferVersion serverTransferVersion = (TransferVersion) map.get("serviceData");
            List<String> tableList = serverTransferVersion.getTableList();
            Map<String, Map<String, Long>> updateMap = serverTransferVersion.getUpdateVersionMap();
            Map<String, Map<String, Long>> deleteMap = serverTransferVersion.getDeleteVersionMap();
            // Sent as lastSyncTime with each table request and saved as the new local sync time
            // only if no table request fails.
            long serverSyncTime = serverTransferVersion.getLastSyncTime();
            // Set to false by the first failed table request, which also ends the loop.
            boolean transferStatus = true;

            // Each table gets its own request and its own transaction, so tables already applied
            // stay applied when a later one fails.
            for (String tableName : tableList) {
                //version request
                TransferData transferData = new TransferData();
                transferData.setAccountEmail(settings.getLoginEmail());
                transferData.setAppVersion("4.10.1");
                transferData.setTableName(tableName);
                // Null when TABLE_VERSION has no row for a table the server lists.
                transferData.setTableVersion(transferVersion.getTableVersionMap().get(tableName));
                transferData.setLastSyncTime(serverSyncTime);

                // server update and delete versions
                Map<String, Long> serverUpdateVersions = updateMap.get(tableName);
                // Both maps hold uid to version for this table and are checked with isEmpty below,
                // so the server is expected to send an entry, possibly empty, for each listed
                // table.
                Map<String, Long> serverDeleteVersions = deleteMap.get(tableName);

                // Rows are uploaded only when updateVersion is strictly greater than this value:
                // with a sync time of 1000, a row at 1005 is sent and a row at 1000 is not.
                long localSyncTime = settings.getSyncTime();

                // update versionMap->client
                List<Object> updateServerList = new ArrayList<>();
                // Uids the server deleted but this device edited later, reported back so the
                // server can restore them.
                List<String> recoverDeleteServerList = new ArrayList<String>();

                // update client
                List<String> addUidServerList = new ArrayList<String>();
                List<String> updateUidServerList = new ArrayList<String>();
                // Uids the server deleted that this device still holds at an equal or older
                // version, so they are to be removed locally.
                List<String> deleteClientList = new ArrayList<String>();

                // local delete versions of this table: uid -> version
                Map<String, Long> deleteServerMap = new LinkedHashMap<>();
                // Loads every local delete record for this table, not just recent ones; the whole
                // map is sent to the server and is also consulted when a server-updated uid is
                // missing locally.
                Cursor cursor = dataStore.deleteVersionDao.db.query(false, "TABLE_DELETE_VERSION",
                        new String[]{"uid", "updateVersion"}, "tableName=?", new String[]{tableName},
                        null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        deleteServerMap.put(cursor.getString(0), cursor.getLong(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // local rows changed since the last sync
                List<Object> tableRows;
                // Most tables are converted by their DAO's toBean. INVOICE_CLIENT, INVOICE_TIME,
                // INVOICE_EXPENSE, INVOICE_MILEAGE and PREFERENCE build their beans inline by
                // column index, so each of those depends on the exact order of the COLUMNS array
                // passed to its query. Each case pairs a table with a specific array (TIMES with
                // TimeDao2, INVOICE_TIME with TimeDao, INVOICE with InvoiceDao2, INVOICE_CLIENT
                // with InvoiceDao), and swapping them would misread columns.
                switch (tableName) {
                    case "TIMES": {
                        tableRows = new ArrayList<>();
                        // The threshold is concatenated into the selection as a number, so no
                        // selection arguments are passed.
                        Cursor rowCursor = dataStore.timeDao.db.query(false, "TIMES", TimeDao2.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.timeDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "TIME_EXPENSE": {
                        // This case and the remaining toBean cases repeat the TIMES pattern: query
                        // rows newer than localSyncTime with the paired COLUMNS array, convert
                        // each row, and close the cursor.
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.timeExpenseDao.db.query(false, "TIME_EXPENSE",
                                TimeExpenseDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.timeExpenseDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "TIME_MILEAGE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.timeMileageDao.db.query(false, "TIME_MILEAGE",
                                TimeMileageDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.timeMileageDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "TAG": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.tagDao.db.query(false, "TAG", TagDao.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.tagDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "CLIENT": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.clientDao.db.query(false, "CLIENT", ClientDao.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.clientDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "PROJECT": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.projectDao.db.query(false, "PROJECT", ProjectDao.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.projectDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.invoiceDao.db.query(false, "INVOICE", InvoiceDao2.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.invoiceDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE_CLIENT": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.invoiceClientDao.db.query(false, "INVOICE_CLIENT",
                                InvoiceDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                // Getter indexes 0 to 12 follow the order of InvoiceDao.COLUMNS.
                                // Reordering that array shifts every field below.
                                InvoiceClient client = new InvoiceClient();
                                client.setName(rowCursor.getString(0));
                                client.setAddress1(rowCursor.getString(1));
                                client.setAddress2(rowCursor.getString(2));
                                client.setAddress3(rowCursor.getString(3));
                                client.setPhone(rowCursor.getString(4));
                                client.setFax(rowCursor.getString(5));
                                client.setWeb(rowCursor.getString(6));
                                client.setReferenceNum(rowCursor.getString(7));
                                client.setEmail(rowCursor.getString(8));
                                client.setUpdateVersion(rowCursor.getLong(9));
                                client.setAccountId(rowCursor.getInt(10));
                                client.setUid(rowCursor.getString(11));
                                client.setInvoiceUid(rowCursor.getString(12));
                                tableRows.add(client);
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE_TIME": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.invoiceTimeDao.db.query(false, "INVOICE_TIME",
                                TimeDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                // Getter indexes 0 to 24 follow the order of TimeDao.COLUMNS.
                                // Reordering that array shifts every field below.
                                InvoiceTime time = new InvoiceTime();
                                time.setClientUid(rowCursor.getString(0));
                                time.setClientName(rowCursor.getString(1));
                                time.setProjectUid(rowCursor.getString(2));
                                time.setProjectName(rowCursor.getString(3));
                                time.setAmountPerhour(rowCursor.getDouble(4));
                                time.setBonusRate(rowCursor.getDouble(5));
                                // stored as "date time"; split into date and time parts
                                String startDateTime = rowCursor.getString(6);
                                String endDateTime = rowCursor.getString(7);
                                // The text before the first space becomes the date and the rest,
                                // trimmed, becomes the time, so extra spaces between the parts are
                                // dropped. A value with no space makes indexOf return -1, and
                                // substring then throws StringIndexOutOfBoundsException, which is
                                // not caught anywhere in syncTables. A null column throws
                                // NullPointerException in the same way.
                                int startSpace = startDateTime.indexOf(" ");
                                String startDate = startDateTime.substring(0, startSpace);
                                String startTime = startDateTime.substring(startSpace).trim();
                                int endSpace = endDateTime.indexOf(" ");
                                String endDate = endDateTime.substring(0, endSpace);
                                String endTime = endDateTime.substring(endSpace).trim();
                                time.setDate1(startDate);
                                time.setTime1(startTime);
                                time.setDate2(endDate);
                                time.setTime2(endTime);
                                // The columns after the two date-time values continue at index 8
                                // in TimeDao.COLUMNS order.
                                time.setBreaks(rowCursor.getInt(8));
                                time.setWorking(rowCursor.getInt(9));
                                time.setOverTime(rowCursor.getInt(10));
                                time.setNotes(rowCursor.getString(11));
                                time.setAmount(rowCursor.getDouble(12));
                                time.setExpenseAmount(rowCursor.getDouble(13));
                                time.setExpenseTaxAmount(rowCursor.getDouble(14));
                                time.setMileageAmount(rowCursor.getDouble(15));
                                time.setMileageTaxAmount(rowCursor.getDouble(16));
                                time.setMethodId(rowCursor.getInt(17));
                                time.setStatus(rowCursor.getInt(18));
                                // The flag columns are stored as integers and converted here.
                                time.setHasExpense(AppUtils.intToBoolean(rowCursor.getInt(19)));
                                time.setHasMileage(AppUtils.intToBoolean(rowCursor.getInt(20)));
                                time.setUpdateVersion(rowCursor.getLong(21));
                                time.setAccountId(rowCursor.getInt(22));
                                time.setUid(rowCursor.getString(23));
                                time.setInvoiceUid(rowCursor.getString(24));
                                tableRows.add(time);
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE_EXPENSE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.invoiceExpenseDao.db.query(false, "INVOICE_EXPENSE",
                                ExpenseDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                // Getter indexes 0 to 13 follow the order of ExpenseDao.COLUMNS;
                                // amount and percent are read as floats.
                                InvoiceExpense expense = new InvoiceExpense();
                                expense.setTimeUid(rowCursor.getString(0));
                                expense.setCategoryName(rowCursor.getString(1));
                                expense.setAmount(rowCursor.getFloat(2));
                                expense.setType(rowCursor.getInt(3));
                                expense.setAmountType(rowCursor.getInt(4));
                                expense.setPercent(rowCursor.getFloat(5));
                                expense.setExpenseDate(rowCursor.getString(6));
                                expense.setExpenseTime(rowCursor.getString(7));
                                expense.setNotes(rowCursor.getString(8));
                                expense.setTaxable(AppUtils.intToBoolean(rowCursor.getInt(9)));
                                expense.setUpdateVersion(rowCursor.getLong(10));
                                expense.setAccountId(rowCursor.getInt(11));
                                expense.setUid(rowCursor.getString(12));
                                expense.setInvoiceUid(rowCursor.getString(13));
                                tableRows.add(expense);
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE_MILEAGE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.invoiceMileageDao.db.query(false, "INVOICE_MILEAGE",
                                MileageDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                // Getter indexes 0 to 13 follow the order of MileageDao.COLUMNS;
                                // the mileage values and rate are read as floats, while amount is
                                // read as a double.
                                InvoiceMileage mileage = new InvoiceMileage();
                                mileage.setTimeUid(rowCursor.getString(0));
                                mileage.setMileageDate(rowCursor.getString(1));
                                mileage.setMileageTime(rowCursor.getString(2));
                                mileage.setStartMileage(rowCursor.getFloat(3));
                                mileage.setEndMileage(rowCursor.getFloat(4));
                                mileage.setMileage(rowCursor.getFloat(5));
                                mileage.setRate(rowCursor.getFloat(6));
                                mileage.setAmount(rowCursor.getDouble(7));
                                mileage.setNotes(rowCursor.getString(8));
                                mileage.setTaxable(AppUtils.intToBoolean(rowCursor.getInt(9)));
                                mileage.setUpdateVersion(rowCursor.getLong(10));
                                mileage.setAccountId(rowCursor.getInt(11));
                                mileage.setUid(rowCursor.getString(12));
                                mileage.setInvoiceUid(rowCursor.getString(13));
                                tableRows.add(mileage);
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "INVOICE_PAYMENT": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.paymentDao.db.query(false, "INVOICE_PAYMENT",
                                PaymentDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.paymentDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "PROFILE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.profileDao.db.query(false, "PROFILE", ProfileDao.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.profileDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "EXPENSE_CATEGORY": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.expenseCategoryDao.db.query(false, "EXPENSE_CATEGORY",
                                ExpenseCategoryDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null,
                                null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.expenseCategoryDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "HOLIDAY_MASTER": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.holidayMasterDao.db.query(false, "HOLIDAY_MASTER",
                                HolidayMasterDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.holidayMasterDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "HOLIDAY_DETAIL": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.holidayDetailDao.db.query(false, "HOLIDAY_DETAIL",
                                HolidayDetailDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.holidayDetailDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "PREFERENCE": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.preferenceDao.db.query(false, "PREFERENCE",
                                PreferenceDao.COLUMNS, "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                // Getter indexes 0 to 5 follow the order of PreferenceDao.COLUMNS.
                                Preference preference = new Preference();
                                preference.setKeyName(rowCursor.getString(0));
                                preference.setKeyValue(rowCursor.getString(1));
                                preference.setType(rowCursor.getString(2));
                                preference.setUpdateVersion(rowCursor.getLong(3));
                                preference.setAccountId(rowCursor.getInt(4));
                                preference.setUid(rowCursor.getString(5));
                                tableRows.add(preference);
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    case "PHOTO": {
                        tableRows = new ArrayList<>();
                        Cursor rowCursor = dataStore.photoDao.db.query(false, "PHOTO", PhotoDao.COLUMNS,
                                "updateVersion>" + localSyncTime, null, null, null, null, null);
                        if (rowCursor.moveToFirst()) {
                            do {
                                tableRows.add(dataStore.photoDao.toBean(rowCursor));
                            } while (rowCursor.moveToNext());
                        }
                        rowCursor.close();
                        break;
                    }
                    default:
                        // a table this app version does not know is skipped
                        continue;
                }
                // Every local row changed since the last sync is uploaded, whatever the server's
                // versions are; conflicts are compared only for uids the server lists.
                updateServerList.addAll(tableRows);

                // Update delete map
                if (!serverDeleteVersions.isEmpty()) {
                    // The keys are copied into one list so the batch lookup and the loop use the
                    // same uids in the same order.
                    List<String> clientUidList = new ArrayList<String>();
                    clientUidList.addAll(serverDeleteVersions.keySet());
                    // One lookup returns this device's current version for each listed uid that
                    // exists locally.
                    Map<String, Long> clientMap = dataStore.queryUidVersions(tableName, clientUidList);

                    for (String clientUid : clientUidList) {
                        Long clientVersion = serverDeleteVersions.get(clientUid);
                        Long serverVersion = clientMap.get(clientUid);

                        // A uid absent locally is skipped, since there is nothing to delete or
                        // recover.
                        if (serverVersion == null) {
                            continue;
                        }

                        // Here clientVersion is the server's delete version from
                        // serverDeleteVersions, and serverVersion is the version queryUidVersions
                        // returns for this uid. A row newer than the delete was edited after it
                        // and is listed for recovery: 520 against a delete at 500 is recovered. An
                        // equal or older row, such as 500 or 480, is deleted locally.
                        if (serverVersion > clientVersion) {
                            // Already recovered
                            recoverDeleteServerList.add(clientUid);
                        } else {
                            // To be deleted
                            deleteClientList.add(clientUid);
                        }
                    }
                }

                // Update client map
                if (!serverUpdateVersions.isEmpty()) {
                    // The same batched lookup as the delete pass, now for the uids the server
                    // reports as updated.
                    List<String> clientUidList = new ArrayList<String>();
                    clientUidList.addAll(serverUpdateVersions.keySet());
                    Map<String, Long> clientMap = dataStore.queryUidVersions(tableName, clientUidList);
                    // Map<uid, version>
                    for (String clientUid : clientUidList) {
                        Long clientVersion = serverUpdateVersions.get(clientUid);
                        Long serverVersion = clientMap.get(clientUid);

                        // In this loop clientVersion is the server's update version from
                        // serverUpdateVersions and serverVersion the one from queryUidVersions.
                        // Null means the row is absent locally, either never received or deleted
                        // here.
                        if (serverVersion == null) {
                            // Deleted client data
                            Long deleteVersion = deleteServerMap.get(clientUid);
                            // No local row and no local delete record means the row is new to this
                            // device, so it is requested.
                            if (deleteVersion == null) {
                                addUidServerList.add(clientUid);
                                continue;
                            } else {
                                // A server update newer than the local delete wins and the row is
                                // requested again: an update at 700 against a local delete at 650
                                // is added, while an update at 600 is not.
                                if (clientVersion > deleteVersion) {
                                    addUidServerList.add(clientUid);
                                }
                            }
                            // When the server version is equal to or older than the local delete,
                            // the uid is neither added nor updated, and the local deletion stands
                            // through deleteServerMap.
                            continue;
                        }

                        // Only a strictly newer server version is requested: 820 against a local
                        // 800 is listed, while 800 against 800 is left alone. A local row changed
                        // since the last sync is already in updateServerList.
                        if (clientVersion > serverVersion) {
                            // Update client
                            updateUidServerList.add(clientUid);
                            continue;
                        }
                    }
                }

                // The upload carries local changes and deletes, and the uid lists tell the server
                // what to send back and which deletions to restore or confirm.
                transferData.setUpdateServerList(updateServerList);
                transferData.setDeleteServerMap(deleteServerMap);
                transferData.setRecoverDeleteServerList(recoverDeleteServerList);
                transferData.setAddUidList(addUidServerList);
                transferData.setUpdateUidList(updateUidServerList);
                transferData.setDeleteClientList(deleteClientList);

                // Data request
                Map<String, Object> syncResponse = new HashMap<>();
                // The second-phase request for this table; an exception leaves syncResponse empty
                // and status null, which counts as a failure.
                try {
                    Gson gson = new Gson();
                    Map<String, Object> request = new HashMap<>();
                    request.put("transferData", transferData);
                    String json = gson.toJson(request);
                    // The body is a JSON object with the single key "transferData".
                    String response = remoteService.httpClient.post(
                            "https://api.example/timesheet/syncDataV2Service/synchronise.action", json);
                    // As in the first phase, success is judged only by the marker text "tableName"
                    // appearing in the reply; anything else becomes the status.
                    if (AppUtils.containsText(response, "tableName")) {
                        // The reply type is chosen per table, and the cast to TransferData below
                        // requires that type to be TransferData or a subclass.
                        Object responseData = gson.fromJson(response,
                                remoteService.getTransferType(transferData.getTableName()));
                        syncResponse.put("serviceData", responseData);
                        syncResponse.put("serviceStatus", "1");
                    } else {
                        syncResponse.put("serviceStatus", response);
                    }
                } catch (Exception e) {
                    InputValidator.reportException(e, e, e, null, null);
                }
                // status is overwritten for each table that reaches this point, so after the loop
                // it holds the last processed table's result.
                status = (String) syncResponse.get("serviceStatus");
                if ("1".equals(status)) {
                    TransferData serverData = (TransferData) syncResponse
                            .get("serviceData");
                    // The server's rows for this table are applied inside a single transaction run
                    // by dataStore's manager.
                    dataStore.daoManager.executeInTransaction(new TableTransferTask(dataStore, serverData));
                    serverData.getTableVersion().longValue();
                } else {
                    // The first failure stops all remaining tables and keeps the old sync time, so
                    // the next run again uploads every row changed since that time.
                    transferStatus = false;
                    break;
                }
            }

            // Still true when the loop finished without a failed request, including when every
            // listed table was skipped as unknown.
            if (transferStatus) {
                settings.setSyncTime(serverSyncTime);
                // elapsedRealtime counts milliseconds since boot, including sleep, and is stored
                // alongside the new sync time.
                long datetime = SystemClock.elapsedRealtime();
                settings.setElapsedTime(datetime);
            }
        }

        // The result is "1", the raw text of the first reply that lacked its marker, or null after
        // an exception.
        return status;
    }

    /**
     * Called by the sync framework on its worker thread; the extras bundle decides whether the
     * result is broadcast.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        // getInt returns 0 when "syncType" is absent, and 0 means no broadcast is sent.
        int showProgress = bundle.getInt("syncType");
        String status = syncTables();

        // A status of "10" triggers one relogin attempt, and a full second sync runs only if
        // reloginAccount returns true; its result replaces the first.
        if ("10".equals(status)
                && AppUtils.reloginAccount(settings.getAccount())) {
            status = syncTables();
        }

        if (showProgress != 0) {
            // The framework's extras bundle is reused and gains "syncServerStatus", which may be
            // null; LocalBroadcastManager delivers the intent only to receivers within this app.
            Intent intent = new Intent("broadcastSync");
            bundle.putString("syncServerStatus", status);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
