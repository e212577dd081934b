/*
 * Schedules local alarms through MGAlarm against the activity's AlarmManager and
 * NotificationManager under Robolectric, fires them by hand and checks the notifications they
 * post. scheduleAlarm takes a type name, title, text, a delay in seconds and a repeat interval in
 * milliseconds, and each type posts under its own notification id, such as 101 for STAMINA_FULL.
 */
package com.mg.cc2d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.obravia.twelvelords.PatriotActivity;
import com.obravia.twelvelords.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MGAlarmTest {
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;

    @Before
    public void start() {
        PatriotActivity a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fireAll() {
        // Fires from a copy, so the loop does not depend on the scheduled list staying the same
        // while alarms fire.
        for (ScheduledAlarm s : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(s);
        }
        // Idling the main looper lets work posted by the fired alarms run before notifications are
        // checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void alarmPostsNotificationWhenItFires() {
        // The trigger must fall 60 s after the call, allowing for the time since before was read;
        // e.g. with 3 ms elapsed, any delay from 60000 to 60003 passes.
        long before = System.currentTimeMillis();
        assertTrue(MGAlarm.scheduleAlarm("STAMINA_FULL", "Full", "Come back", 60, 0));
        ScheduledAlarm s = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, s.getType());
        long delay = s.getTriggerAtMs() - before;
        assertTrue(delay >= 60000 && delay <= 60000 + System.currentTimeMillis() - before);
        // An interval of 0 gives an alarm with no repeat.
        assertEquals(0, s.getIntervalMs());

        fireAll();
        Notification n = notes.getNotification(101);
        assertEquals("Full", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.patriot_notify_icon, n.getSmallIcon().getResId());
        // A STAMINA_FULL notification has no sound.
        assertNull(n.sound);
    }

    @Test
    public void repeatingAlarmsPlayBellOrSiren() {
        assertTrue(MGAlarm.scheduleAlarm("RESERVED_SIREN_1", "a", "b", 5, 3600000));
        // 3600000 ms is the one-hour repeat interval passed in.
        assertEquals(3600000, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertTrue(MGAlarm.scheduleAlarm("RESERVED_SOUND_1", "c", "d", 5, 0));

        fireAll();
        // Sounds are raw resources addressed by package and resource id; the siren alarm posts as
        // 130 and the sound alarm as 135 with the bell.
        String res = "android.resource://com.obravia.twelvelords/";
        assertEquals(Uri.parse(res + R.raw.siren), notes.getNotification(130).sound);
        assertEquals(Uri.parse(res + R.raw.bell), notes.getNotification(135).sound);
    }

    @Test
    public void unknownTypeSetsNothing() {
        // An unknown type returns false and schedules nothing.
        assertFalse(MGAlarm.scheduleAlarm("NO_SUCH_TYPE", "a", "b", 5, 0));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void cancelAlarmRemovesOnlyThatType() {
        MGAlarm.scheduleAlarm("STAMINA_FULL", "a", "b", 5, 0);
        MGAlarm.scheduleAlarm("MINE_FULL", "c", "d", 9, 0);
        MGAlarm.cancelAlarm("STAMINA_FULL");
        // After firing both, only MINE_FULL's notification is left.
        fireAll();
        assertNull(notes.getNotification(101));
        assertEquals(1, notes.size());
    }

    @Test
    public void clearRemovesOneOrAll() {
        MGAlarm.scheduleAlarm("STAMINA_FULL", "a", "b", 5, 0);
        MGAlarm.scheduleAlarm("MINE_FULL", "c", "d", 9, 0);
        fireAll();

        // clearNotification removes by notification id, clearAllNotifications everything still
        // posted.
        MGAlarm.clearNotification(101);
        assertNull(notes.getNotification(101));
        assertEquals(1, notes.size());
        MGAlarm.clearAllNotifications();
        assertEquals(0, notes.size());
    }
}
