// Stand-in for the app's backend: per-account table storage with version numbers (syncDataV2Service).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every synced record of an account, table by table, with the record's own updateVersion
 * and a server stamp of when it last changed here. A table's version is its latest stamp; the
 * device sends the versions it holds and gets back what changed after them.
 */
public final class SyncStore {

    /** The tables the app syncs, parents before children. */
    public static final List<String> TABLES = Arrays.asList("PREFERENCE", "PHOTO", "PROFILE", "CLIENT",
            "PROJECT", "TAG", "EXPENSE_CATEGORY", "TIMES", "TIME_EXPENSE", "TIME_MILEAGE", "INVOICE",
            "INVOICE_CLIENT", "INVOICE_TIME", "INVOICE_EXPENSE", "INVOICE_MILEAGE", "INVOICE_PAYMENT",
            "HOLIDAY_MASTER", "HOLIDAY_DETAIL");

    /** One table of one account. Deleted rows keep their data so a later edit can recover them. */
    public static final class Table {
        public final Map<String, JsonObject> rows = new LinkedHashMap<>();
        public final Map<String, Long> stamps = new HashMap<>();
        public final Map<String, Long> deleted = new LinkedHashMap<>();
        public final Map<String, Long> deleteStamps = new HashMap<>();
        public long version;

        /** Live (not deleted) rows. */
        public int size() {
            int n = 0;
            for (String uid : rows.keySet()) {
                if (!deleted.containsKey(uid)) {
                    n++;
                }
            }
            return n;
        }

        public JsonObject row(String uid) {
            return deleted.containsKey(uid) ? null : rows.get(uid);
        }
    }

    private final Map<Long, Map<String, Table>> accounts = new HashMap<>();
    private long lastStamp;

    /** Server time in milliseconds, strictly increasing. */
    private long stamp() {
        long t = System.currentTimeMillis();
        if (t <= lastStamp) {
            t = lastStamp + 1;
        }
        lastStamp = t;
        return t;
    }

    public synchronized Table table(long accountId, String name) {
        return accounts.computeIfAbsent(accountId, k -> new HashMap<>()).computeIfAbsent(name, k -> new Table());
    }

    private static long versionOf(JsonObject row, long fallback) {
        return Json.num(row, "updateVersion", fallback);
    }

    synchronized Reply fetchUpdateRecordVersion(Accounts.Account account, JsonObject request) {
        if (account == null) {
            return Reply.sessionExpired();
        }
        JsonObject sent = Json.obj(request, "transferVersion");
        JsonObject held = Json.obj(sent, "tableVersionMap");
        JsonArray tableList = new JsonArray();
        JsonObject updateMap = new JsonObject();
        JsonObject deleteMap = new JsonObject();
        for (String name : TABLES) {
            Table t = table(account.id, name);
            long since = Json.num(held, name, 0);
            JsonObject updates = new JsonObject();
            for (Map.Entry<String, JsonObject> e : t.rows.entrySet()) {
                String uid = e.getKey();
                if (!t.deleted.containsKey(uid) && t.stamps.getOrDefault(uid, 0L) > since) {
                    updates.addProperty(uid, versionOf(e.getValue(), t.stamps.get(uid)));
                }
            }
            JsonObject deletes = new JsonObject();
            for (Map.Entry<String, Long> e : t.deleted.entrySet()) {
                if (t.deleteStamps.getOrDefault(e.getKey(), 0L) > since) {
                    deletes.addProperty(e.getKey(), e.getValue());
                }
            }
            tableList.add(name);
            updateMap.add(name, updates);
            deleteMap.add(name, deletes);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accountEmail", account.email);
        reply.addProperty("lastSyncTime", stamp());
        reply.add("tableList", tableList);
        reply.add("updateVersionMap", updateMap);
        reply.add("deleteVersionMap", deleteMap);
        return Reply.json(reply.toString());
    }

    synchronized Reply synchronise(Accounts.Account account, JsonObject request) {
        if (account == null) {
            return Reply.sessionExpired();
        }
        JsonObject data = Json.obj(request, "transferData");
        String name = Json.str(data, "tableName");
        if (name == null || !TABLES.contains(name)) {
            return Reply.error();
        }
        Table t = table(account.id, name);

        // records changed on the device
        for (JsonElement e : Json.arr(data, "updateServerList")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject row = e.getAsJsonObject();
            String uid = Json.str(row, "uid");
            if (Json.isEmpty(uid)) {
                continue;
            }
            long version = versionOf(row, 0);
            Long deletedAt = t.deleted.get(uid);
            if (deletedAt != null && deletedAt >= version) {
                // deleted here after this edit: the device drops it
                continue;
            }
            JsonObject stored = t.rows.get(uid);
            if (deletedAt == null && stored != null && versionOf(stored, 0) > version) {
                // a newer copy is already here: the device fetches it
                continue;
            }
            t.rows.put(uid, row.deepCopy());
            t.deleted.remove(uid);
            t.deleteStamps.remove(uid);
            touch(t, uid);
        }

        // records deleted on the device
        JsonObject deletes = Json.obj(data, "deleteServerMap");
        if (deletes != null) {
            for (Map.Entry<String, JsonElement> e : deletes.entrySet()) {
                String uid = e.getKey();
                long version = e.getValue().isJsonNull() ? 0 : e.getValue().getAsLong();
                JsonObject stored = t.rows.get(uid);
                if (stored != null && !t.deleted.containsKey(uid) && versionOf(stored, 0) > version) {
                    // edited here after the delete: the row stays and the device gets it back
                    continue;
                }
                Long known = t.deleted.get(uid);
                if (known != null && known >= version) {
                    continue;
                }
                t.deleted.put(uid, version);
                long s = stamp();
                t.deleteStamps.put(uid, s);
                t.version = Math.max(t.version, s);
            }
        }

        // rows deleted here that the device changed later: they come back
        for (JsonElement e : Json.arr(data, "recoverDeleteServerList")) {
            String uid = e.getAsString();
            if (t.deleted.remove(uid) != null) {
                t.deleteStamps.remove(uid);
                if (t.rows.containsKey(uid)) {
                    touch(t, uid);
                }
            }
        }

        JsonArray add = new JsonArray();
        for (JsonElement e : Json.arr(data, "addUidList")) {
            JsonObject row = t.row(e.getAsString());
            if (row != null) {
                add.add(row);
            }
        }
        JsonArray update = new JsonArray();
        for (JsonElement e : Json.arr(data, "updateUidList")) {
            JsonObject row = t.row(e.getAsString());
            if (row != null) {
                update.add(row);
            }
        }

        JsonObject reply = new JsonObject();
        reply.addProperty("accountEmail", account.email);
        reply.addProperty("appVersion", Json.str(data, "appVersion"));
        reply.addProperty("tableName", name);
        reply.addProperty("tableVersion", t.version);
        reply.addProperty("lastSyncTime", Json.num(data, "lastSyncTime", 0));
        reply.add("addClientList", add);
        reply.add("updateClientList", update);
        reply.add("deleteClientList", Json.arr(data, "deleteClientList"));
        return Reply.json(reply.toString());
    }

    private void touch(Table t, String uid) {
        long s = stamp();
        t.stamps.put(uid, s);
        t.version = Math.max(t.version, s);
    }

    synchronized Reply downloadData(Accounts.Account account) {
        if (account == null) {
            return Reply.sessionExpired();
        }
        JsonArray tableList = new JsonArray();
        JsonObject dataMap = new JsonObject();
        for (String name : TABLES) {
            Table t = table(account.id, name);
            JsonArray all = new JsonArray();
            for (String uid : t.rows.keySet()) {
                JsonObject row = t.row(uid);
                if (row != null) {
                    all.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("accountEmail", account.email);
            data.addProperty("tableName", name);
            data.addProperty("tableVersion", t.version);
            data.add("addClientList", all);
            data.add("updateClientList", new JsonArray());
            data.add("deleteClientList", new JsonArray());
            tableList.add(name);
            // each table travels as a JSON string of its own
            dataMap.addProperty(name, data.toString());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accountEmail", account.email);
        reply.addProperty("lastSyncTime", stamp());
        reply.add("tableList", tableList);
        reply.add("transferDataMap", dataMap);
        return Reply.json(reply.toString());
    }
}
