// Stand-in for Firebase Cloud Messaging's message, which is not rebuilt here: made from the extras
// a push intent carries; "notification.title" / "notification.body" are the notification part,
// every other string extra is the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String N = "notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (!key.startsWith(N) && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        String title = extras.getString(N + "title");
        String body = extras.getString(N + "body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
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
}
