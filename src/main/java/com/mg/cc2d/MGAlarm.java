/*
 * Schedules local notifications through AlarmManager and posts them when the broadcast arrives.
 * scheduleAlarm looks up an AlarmInfo for the action id from the running MgActivity, packs title,
 * text, sound, icons and notify id into an Intent whose action is that AlarmInfo's alarm id, and
 * registers it as a broadcast PendingIntent. When the alarm fires, onReceive unpacks those extras
 * and posts a notification that opens the app's launch activity. cancelAlarm rebuilds a matching
 * PendingIntent to cancel it, and clearNotification removes notifications already posted. Each
 * method catches Throwable and prints its stack trace, except clearNotification, which ignores it.
 */
package com.mg.cc2d;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MGAlarm extends BroadcastReceiver {

    //Alarm intent extra id=>action id
    private static final String INTENT_EXTRA_ALARM_ACTION_ID = "intent.actionId";

    //Alarm intent extra id=>alarm_id of message
    private static final String INTENT_EXTRA_ALARM_MESSAGE = "intent.message";

    //Alarm intent extra id=>alarm_id of title
    private static final String INTENT_EXTRA_ALARM_TITLE = "intent.title";

    //Alarm intent extra id=>聲音
    private static final String INTENT_EXTRA_SOUND_ID = "intent.soundId";

    //Alarm intent extra id=>小圖示
    private static final String INTENT_EXTRA_SMALL_ICON = "intent.smallIcon";

    //Alarm intent extra id=>大圖示
    private static final String INTENT_EXTRA_LARGE_ICON = "intent.largeIcon";

    //Alarm ID
    private static final String INTENT_EXTRA_NOTIFY_ID = "intent.notifyId";

    /**
     * scheduleAlarm and cancelAlarm both use this request code, so a cancel matches the scheduled
     * alarm.
     */
    public static final int MG_GAME_ALARM_REQUEST_CODE = 0;

    /**
     * Missing icon or sound extras default to -1 and are skipped below. The notify id defaults to
     * the action id's hash code, computed before the lookup, so an intent without an action id
     * throws there, is caught, and no notification is posted.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        //prepare intent which is triggered if the
        //notification is selected

        try {

            String actionId = intent.getStringExtra(INTENT_EXTRA_ALARM_ACTION_ID);
            String msg = intent.getStringExtra(INTENT_EXTRA_ALARM_TITLE);
            String msgLine2 = intent.getStringExtra(INTENT_EXTRA_ALARM_MESSAGE);
            int smallIcon = intent.getIntExtra(INTENT_EXTRA_SMALL_ICON, -1);
            int largeIcon = intent.getIntExtra(INTENT_EXTRA_LARGE_ICON, -1);
            int notifyId = intent.getIntExtra(INTENT_EXTRA_NOTIFY_ID, actionId.hashCode());

            int soundId = intent.getIntExtra(INTENT_EXTRA_SOUND_ID, -1);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 點選自動取消
            builder.setAutoCancel(true);
            //define sound URI, the sound to be played when there's a notification
            // 標題
            builder.setContentTitle(msg);
            // 聲音
            if (soundId > 0)
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));
            // 小圖示
            if (smallIcon > 0)
                builder.setSmallIcon(smallIcon);
            // 內容
            builder.setTicker(msg);
            builder.setContentText(msgLine2);

            // The launch intent of this app is started with NEW_TASK because a receiver has no
            // activity task; with request code 0 and FLAG_UPDATE_CURRENT, every notification
            // shares one content PendingIntent.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pIntent = PendingIntent.getActivity(context,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // 自訂Activity
            builder.setContentIntent(pIntent);
            // 圖示
            if (largeIcon > 0)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 送出通知

            manager.notify(notifyId, builder.build());

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    //排程Alarm消息
    public static boolean scheduleAlarm(String actionId, String msg, String msgLine2, int delay, int repeat) {
        // Returns false when the action id has no AlarmInfo or anything throws, including a
        // context that is not an MgActivity; returns true once the alarm is set.
        try {
            //只允許已設定的id
            AlarmInfo alarmInfo = ((MgActivity) Cocos2dxActivity.getContext()).getAlarmInfo(actionId);
            if (alarmInfo == null)
                return false;
            Log.d("MGAlarm", "Schedule alarm for action:" + actionId + ", " + delay + ", " + alarmInfo.getAlarmId());

            Context context = Cocos2dxActivity.getContext();
            String alarmId = alarmInfo.getAlarmId();
            // PendingIntent matching uses the action and request code but not the extras, so each
            // alarm id has one pending alarm and a new schedule replaces the old one.
            Intent gameIntent = new Intent(alarmId);

            gameIntent.putExtra(INTENT_EXTRA_ALARM_ACTION_ID, actionId);
            gameIntent.putExtra(INTENT_EXTRA_ALARM_TITLE, msg);
            gameIntent.putExtra(INTENT_EXTRA_ALARM_MESSAGE, msgLine2);

            // A null soundId adds no extra, so the receiver falls back to -1 and plays no custom
            // sound.
            Integer soundId = alarmInfo.getSoundId();
            if (soundId != null)
                gameIntent.putExtra(INTENT_EXTRA_SOUND_ID, soundId);

            int largeIcon = alarmInfo.getLargeIconId();
            if (largeIcon > 0)
                gameIntent.putExtra(INTENT_EXTRA_LARGE_ICON, largeIcon);

            int smallIcon = alarmInfo.getSmallIconId();
            if (smallIcon > 0)
                gameIntent.putExtra(INTENT_EXTRA_SMALL_ICON, smallIcon);

            gameIntent.putExtra(INTENT_EXTRA_NOTIFY_ID, alarmInfo.getNotifyId());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    MG_GAME_ALARM_REQUEST_CODE, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //刪除已有同Property通知
            am.cancel(pendingIntent);

            // delay is in seconds and the 1000L keeps the product a long; delay 3600 fires one
            // hour from now on the wall clock, waking the device. repeat goes to setRepeating
            // unchanged as a millisecond interval, and 0 or less gives a one-shot alarm.
            long when = System.currentTimeMillis() + delay * 1000L;

            if (repeat <= 0)
                am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            else
                am.setRepeating(AlarmManager.RTC_WAKEUP, when, repeat, pendingIntent);
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    public static void cancelAlarm(String actionId) {
        try {

            AlarmInfo alarmInfo = ((MgActivity) Cocos2dxActivity.getContext()).getAlarmInfo(actionId);
            if (alarmInfo == null)
                return;
            Context context = Cocos2dxActivity.getContext();
            String alarmId = alarmInfo.getAlarmId();
            // An extras-free Intent with the same alarm id and request code matches the scheduled
            // PendingIntent, which is enough to cancel it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    MG_GAME_ALARM_REQUEST_CODE, new Intent(alarmId), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //刪除已有同Property通知
            am.cancel(pendingIntent);
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    //清除現在notification(有設定properties)
    public static void clearAllNotifications() {
        // Relies on 0 meaning all in clearNotification.
        clearNotification(0);
    }

    public static void clearNotification(int notifyId) {
        try {
            Context context = Cocos2dxActivity.getContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because 0 means cancel all, a notification posted with id 0 cannot be cancelled on
            // its own.
            if (notifyId == 0)
                nm.cancelAll();
            else
                nm.cancel(notifyId);
        } catch (Throwable ig) {

        }
    }
}
