/*
 * Tests the three alarm kinds the app keeps in AlarmManager, told apart by PendingIntent request
 * code: 100 for the quick start, 101 and 102 for the auto switch start and end, and 103 for the
 * evening reminder. Each test reads the scheduled alarms through Robolectric's shadow and checks
 * trigger times as local hour and minute. It then fires them and checks the resulting notification
 * or MaskService start and stop. Time moves only when the tests advance Robolectric's clock.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.util.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The reminder, the auto switch and the quick start, and what their alarms do when they fire. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarix.meenight.util") // its clock follows Robolectric's
public class AlarmTest {
    /**
     * Milliseconds in one day, the upper bound for how far ahead the next reminder may lie.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void eveningReminderAt19AndGoingDarkOnlyWithTheFilterOff() {
        // Scheduled by the Application.
        ScheduledAlarm reminder = alarms().get(103);
        // If no alarm has code 103, reminder is null and assertAt fails with a
        // NullPointerException rather than an assertion message.
        assertAt(reminder, 19, 0);
        // Strictly after now and at most a day ahead means the next 19:00, never one already past.
        assertTrue(reminder.triggerAtTime > ShadowSystem.currentTimeMillis() && reminder.triggerAtTime - ShadowSystem.currentTimeMillis() <= DAY);

        // Past 19:00 it moves to tomorrow.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // Minutes from now to 19:30, wrapped into 0..1439 by adding a day before the modulo; at
        // 21:10 it is (1170 - 1270 + 1440) % 1440 = 1340 minutes, landing at 19:30 the next day.
        int minutesTo1930 = ((19 * 60 + 30) - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) + 24 * 60) % (24 * 60);
        TestSupport.idleFor(minutesTo1930 * 60_000L);
        // The clock now sits at 19:30, past today's 19:00, so rescheduling must roll to the
        // following day.
        AlarmUtils.scheduleNightNotification();
        reminder = alarms().get(103);
        assertAt(reminder, 19, 0);
        // From 19:30 the next 19:00 is 23.5 hours away, so anything over 23 hours confirms the
        // roll.
        assertTrue(reminder.triggerAtTime - ShadowSystem.currentTimeMillis() > 23 * 60 * 60 * 1000L);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing delivers the reminder broadcast; idling lets the receiver post the notification
        // and schedule the next reminder under the same request code.
        shadowOf(alarmManager).fireAlarm(reminder);
        TestSupport.idle();
        assertNotNull(shadowOf(notifications).getNotification(0x3013));
        assertNotNull("the next reminder is scheduled", alarms().get(103));

        // Clearing the earlier notification means the null check below passes only if this
        // broadcast posted nothing.
        notifications.cancelAll();
        // Marks the service running without starting it, so the same notify broadcast must now
        // post no reminder.
        MaskService.setRunning();
        app.sendBroadcast(new Intent(app, Receiver.class).setAction("com.lantarix.meenight.ACTION_NOTIFY"));
        TestSupport.idle();
        assertNull(shadowOf(notifications).getNotification(0x3013));
    }

    @Test
    public void autoSwitchAlarmsAtTheSavedTimesFireAndCancel() {
        // 21:30 to 06:15 crosses midnight, so the end alarm's hour is smaller than the start's.
        PreferenceUtils.putBoolean("auto_switch", true);
        PreferenceUtils.putInt("start_hour", 21);
        PreferenceUtils.putInt("start_minutes", 30);
        PreferenceUtils.putInt("end_hour", 6);
        PreferenceUtils.putInt("end_minutes", 15);
        AlarmUtils.rescheduleAutoSwitch();
        assertAt(alarms().get(101), 21, 30);
        assertAt(alarms().get(102), 6, 15);

        shadowOf(alarmManager).fireAlarm(alarms().get(101));
        Intent start = TestSupport.nextMaskServiceIntent();
        assertEquals("source_auto_switch", start.getStringExtra("source"));
        shadowOf(alarmManager).fireAlarm(alarms().get(102));
        // Idling lets the end alarm's stop reach the application shadow before its stopped-service
        // queue is read.
        TestSupport.idle();
        assertEquals(MaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Turning the option off and rescheduling must cancel both existing alarms, not only skip
        // scheduling new ones.
        PreferenceUtils.putBoolean("auto_switch", false);
        AlarmUtils.rescheduleAutoSwitch();
        assertNull(alarms().get(101));
        assertNull(alarms().get(102));
    }

    @Test
    public void quickStartStartsTheFilterAMinuteAhead() {
        long now = ShadowSystem.currentTimeMillis();
        AlarmUtils.scheduleQuickStart();
        ScheduledAlarm quick = alarms().get(100);
        // Exact equality holds because the shadow clock does not move between reading now and
        // scheduling.
        assertEquals(now + 60_000L, quick.triggerAtTime);
        shadowOf(alarmManager).fireAlarm(quick);
        assertNotNull(TestSupport.nextMaskServiceIntent());
    }

    /**
     * Keys the shadow's scheduled alarms by PendingIntent request code; a code used twice keeps
     * only the last alarm, and a missing code reads as null.
     */
    private Map<Integer, ScheduledAlarm> alarms() {
        Map<Integer, ScheduledAlarm> byCode = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    /**
     * Compares only hour and minute in the default time zone, so the day is checked separately
     * where it matters.
     */
    private static void assertAt(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }
}
