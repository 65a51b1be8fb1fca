// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging not added to this build): a push
// message made from a Bundle. "from" is the sender, "gcm.notification.title"/"gcm.notification.body" make the
// notification part, every other string entry is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only "from" and "gcm." keys are left out of the data here, while the library also
            // leaves out keys such as "collapse_key" and keys starting with "google.".
            if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (bundle.getString("gcm.notification.title") == null && bundle.getString("gcm.notification.body") == null) {
            return null;
        }
        return new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /** Builds a message for tests: new RemoteMessage.Builder("sender").addData("action", "sync").build(). */
    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String from) {
            // The argument is stored as the sender here, while the library's Builder takes the
            // recipient, stores it as "google.to" and rejects an empty one.
            bundle.putString("from", from);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder setNotification(String title, String body) {
            bundle.putString("gcm.notification.title", title);
            bundle.putString("gcm.notification.body", body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
