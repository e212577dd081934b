/*
 * Turns Firebase Cloud Messaging callbacks into app behaviour: each new registration token is
 * logged and passed to FCMUtil, and each incoming message may become a local notification.
 * onMessageReceived merges the data payload with the notification payload. createNotification then
 * gets the icon, sound and id from PatriotActivity.getPushInfo and posts through
 * NotificationManager.
 */
package com.obravia.twelvelords;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mg.cc2d.AlarmInfo;
import com.mg.cc2d.google.fcm.FCMUtil;

import java.util.Map;

public class FcmMessageHandler extends FirebaseMessagingService {
    @Override
    public void onNewToken(final String token) {
        Log.d("FCM", "onNewToken: " + token);
        FCMUtil.notifyNewToken(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        final Map<String, String> data = message.getData();

        if (data == null) {
            return;
        }

        // Data-payload keys win: "title" and "message" come from the data map, and the
        // notification payload fills them only where they are absent.
        String action = data.get("action");
        String title = data.get("title");
        String body = data.get("message");

        final RemoteMessage.Notification notification = message.getNotification();

        if (notification != null) {
            if (title == null)
                title = notification.getTitle();
            if (body == null)
                body = notification.getBody();
        }
        // A message missing any of the three values is dropped silently. For example, a
        // notification-only message with no "action" data key posts nothing.
        if (action != null && title != null && body != null) {
            createNotification(action, title, body);
        }
    }

    private void createNotification(final String action, final String title, final String body) {
        // getPushInfo takes its notify id from action.hashCode(). Two pushes with the same action
        // therefore share an id, and the later one replaces the earlier on screen.
        final AlarmInfo info = PatriotActivity.getPushInfo(action);
        if (info == null) {
            Log.d("FcmMessageHandler",  "No Push Notify Info (AlarmInfo) found for action: " + action);
            return;
        }

        final NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setContentTitle(title);
        b.setContentText(body);
        final int smallIconId = info.getSmallIconId();
        if (smallIconId > 0)
            b.setSmallIcon(smallIconId);
        Integer soundId = info.getSoundId();
        if (soundId != null)
            b.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundId));
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notify id also serves as the request code. FLAG_UPDATE_CURRENT reuses any
        // PendingIntent already made for that id and updates it. Tapping the notification opens
        // the app's launch activity.
        PendingIntent pIntent = PendingIntent.getActivity(this, info.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pIntent);
        final int largeIconId = info.getLargeIconId();
        if (largeIconId > 0)
            b.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIconId));

        final NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(info.getNotifyId(), b.build());
    }
}
