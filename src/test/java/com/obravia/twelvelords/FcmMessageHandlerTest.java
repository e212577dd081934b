/*
 * Tests the FCM message service by sending it MESSAGING_EVENT intents built from string pairs and
 * reading the notifications it posts, and checks the token events it sends to script.
 * Notifications are looked up by the hash code of the action value, which serves as the
 * notification id. The token tests require the last JSBridge log line to be a gcm_token dispatch
 * holding the expected token.
 */
package com.obravia.twelvelords;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mg.cc2d.MGUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmMessageHandlerTest {
    private ShadowNotificationManager notes;

    @Before
    public void start() {
        PatriotActivity a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        notes = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowLog.clear();
    }

    /**
     * Arguments alternate key then value, so an odd count throws at pairs[i + 1].
     */
    private void push(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(b);
        // startCommand passes the intent to the service the way a delivered message would arrive.
        Robolectric.buildService(FcmMessageHandler.class, i).create().startCommand(0, 1);
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    private static void assertTokenEvent(String token) {
        shadowOf(getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JSBridge");
        String event = "cc.eventManager.dispatchCustomEvent(\"gcm_token\",{token:\"" + token + "\"});";
        assertEquals(event, logs.get(logs.size() - 1).msg);
    }

    @Test
    public void dataMessagePostsNotification() {
        push("action", "EVENT_SIREN_1", "title", "T", "message", "M");
        Notification n = notes.getNotification("EVENT_SIREN_1".hashCode());
        assertEquals("T", text(n, Notification.EXTRA_TITLE));
        assertEquals("M", text(n, Notification.EXTRA_TEXT));
        // The siren action plays the raw siren resource, addressed by package name and resource
        // id.
        assertEquals(Uri.parse("android.resource://com.obravia.twelvelords/" + R.raw.siren), n.sound);
        // No channel id: the app targets SDK 25, so Android 8 and later use their default channel.
        assertNull(n.getChannelId());
    }

    @Test
    public void notificationPartFillsGaps() {
        // title is used ahead of notification.title, while the missing message is filled from
        // notification.body.
        push("action", "gift", "title", "T", "notification.title", "N", "notification.body", "B");
        Notification n = notes.getNotification("gift".hashCode());
        assertEquals("T", text(n, Notification.EXTRA_TITLE));
        assertEquals("B", text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        // With neither message nor notification.body there is no text, so nothing is posted.
        push("action", "gift", "title", "T");
        assertEquals(0, notes.size());
    }

    @Test
    public void newTokenReachesScript() {
        Robolectric.buildService(FcmMessageHandler.class).create().get().onNewToken("tok-1");
        assertTokenEvent("tok-1");
    }

    @Test
    public void requestGcmTokenReachesScript() {
        MGUtil.requestGcmToken();
        // The event must carry the same token that FirebaseMessaging returns from getToken.
        assertTokenEvent(FirebaseMessaging.getInstance().getToken().getResult());
    }
}
