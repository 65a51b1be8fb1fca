// Stand-in for the app's backend: accounts, devices, sessions and purchases (accountService).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * login.action finds or creates the account by e-mail, counts the sign-in, finds or creates the
 * device by android id and opens a session (cookie). purchase.action records the purchases it is
 * sent and answers the account's active ones.
 */
public final class Accounts {

    /** One stored account. */
    public static final class Account {
        public final long id;
        public final String email;
        public String userName;
        public int installCount;
        public final List<Device> devices = new ArrayList<>();
        /** Purchases by order id (or token / product id when there is none), in arrival order. */
        public final Map<String, JsonObject> purchases = new LinkedHashMap<>();

        Account(long id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    /** One device of an account. */
    public static final class Device {
        public final long id;
        public final String androidId;

        Device(long id, String androidId) {
            this.id = id;
            this.androidId = androidId;
        }
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Map<String, Account> byEmail = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, Account> byId = new HashMap<>();
    private long nextAccountId = 1;
    private long nextDeviceId = 1;

    /** The account of a session cookie, or null when the session is unknown. */
    public synchronized Account accountOf(String session) {
        Long id = session == null ? null : sessions.get(session);
        return id == null ? null : byId.get(id);
    }

    public synchronized Account findByEmail(String email) {
        return email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Forgets a session, as if it had expired. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    synchronized Reply login(JsonObject request) {
        JsonObject sent = Json.obj(request, "account");
        String email = Json.str(sent, "email");
        if (Json.isEmpty(email)) {
            return Reply.error();
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        Account account = byEmail.get(key);
        if (account == null) {
            account = new Account(nextAccountId++, email.trim());
            byEmail.put(key, account);
            byId.put(account.id, account);
        }
        // 1 on the first sign-in of the e-mail, higher on every later one.
        account.installCount++;
        String name = Json.str(sent, "userName");
        if (!Json.isEmpty(name)) {
            account.userName = name;
        } else if (account.userName == null) {
            account.userName = account.email.contains("@")
                    ? account.email.substring(0, account.email.indexOf('@')) : account.email;
        }
        String androidId = Json.str(Json.obj(sent, "device"), "androidId");
        Device device = null;
        for (Device d : account.devices) {
            if (androidId == null ? d.androidId == null : androidId.equals(d.androidId)) {
                device = d;
                break;
            }
        }
        if (device == null) {
            device = new Device(nextDeviceId++, androidId);
            account.devices.add(device);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account.id);

        JsonObject reply = new JsonObject();
        reply.addProperty("id", account.id);
        reply.addProperty("email", account.email);
        reply.addProperty("userName", account.userName);
        reply.addProperty("installCount", account.installCount);
        JsonObject dev = new JsonObject();
        dev.addProperty("id", device.id);
        if (device.androidId != null) {
            dev.addProperty("androidId", device.androidId);
        }
        reply.add("device", dev);
        return Reply.jsonWithSession(reply.toString(), session);
    }

    synchronized Reply purchase(String session, JsonObject request) {
        Account account = accountOf(session);
        if (account == null) {
            return Reply.sessionExpired();
        }
        JsonObject sent = Json.obj(request, "account");
        for (JsonElement e : Json.arr(sent, "googlePurchaseList")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject p = e.getAsJsonObject().deepCopy();
            String key = Json.str(p, "orderId");
            if (Json.isEmpty(key)) {
                key = Json.str(p, "purchaseToken");
            }
            if (Json.isEmpty(key)) {
                key = Json.str(p, "productId");
            }
            if (Json.isEmpty(key)) {
                continue;
            }
            if (Json.isEmpty(Json.str(p, "packageName"))) {
                p.addProperty("packageName", "com.dormevo.timesheet");
            }
            account.purchases.put(key, p);
        }
        return Reply.json(activePurchases(account).toString());
    }

    /**
     * Renewing subscriptions, and cancelled ones still inside their paid month or year (counted
     * from purchaseTime in milliseconds).
     */
    public synchronized JsonArray activePurchases(Account account) {
        JsonArray active = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject p : account.purchases.values()) {
            String product = Json.str(p, "productId", "");
            long period = product.endsWith(".yearly") ? 366 * DAY : 31 * DAY;
            long time = Json.num(p, "purchaseTime", 0);
            if (Json.bool(p, "autoRenewing", false) || (time > 0 && time + period > now)) {
                active.add(p);
            }
        }
        return active;
    }
}
