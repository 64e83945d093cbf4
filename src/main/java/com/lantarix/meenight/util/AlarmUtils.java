/*
 * Schedules one-shot broadcasts to Receiver through AlarmManager: a 19:00 notify action, a start
 * action one minute out, and the paired start and stop actions of the user's auto-switch window.
 * Each PendingIntent has its own request code (100 to 103) and uses FLAG_CANCEL_CURRENT, so
 * scheduling again replaces that alarm instead of adding a second one. Each time is built from the
 * current clock and pushed 24 hours ahead when it has already passed. The notify and auto-switch
 * alarms read shared preferences, so those settings should be saved before these methods are
 * called.
 */
package com.lantarix.meenight.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.receiver.Receiver;

import java.util.Calendar;

public class AlarmUtils {
    /**
     * Schedules only when auto switch is off and the notification setting is on; in every other
     * case it returns without touching any alarm.
     */
    public static void scheduleNightNotification() {
        Context context = GlobalConfig.getContext();

        boolean autoSwitch = PreferenceUtils.getBoolean("auto_switch", false);
        boolean showNotification = PreferenceUtils.getBoolean("show_notification", true);

        if (!autoSwitch && showNotification) {
            long now = System.currentTimeMillis();

            //Set the start time
            Calendar calNight = Calendar.getInstance();
            // Seconds and milliseconds are kept from now, so a call at 18:30:42 gives 19:00:42.
            calNight.setTimeInMillis(now);
            calNight.set(Calendar.HOUR_OF_DAY, 19);  // hour
            calNight.set(Calendar.MINUTE, 0);        // minutes

            // Called at 20:15, 19:00 today has passed, so the alarm moves to 19:00 tomorrow.
            if (calNight.getTimeInMillis() < now) {
                //next day
                calNight.add(Calendar.HOUR_OF_DAY, 24);  // hour
            }

            Intent i = new Intent(context, Receiver.class);
            i.setAction("com.lantarix.meenight.ACTION_NOTIFY");
            PendingIntent pi = PendingIntent.getBroadcast(context, 103, i, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // setExact is used where available because set became inexact from KitKat on; RTC does
            // not wake a sleeping device, so delivery waits until it is awake.
            if (com.lantarix.meegasdk.core.util.CommonUtils.isKitKatOrHigher()) {
                am.setExact(AlarmManager.RTC, calNight.getTimeInMillis(), pi);
            } else {
                am.set(AlarmManager.RTC, calNight.getTimeInMillis(), pi);
            }
        }
    }

    /**
     * 延遲啟動
     */
    public static void scheduleQuickStart() {
        // Carries no source extra, and request code 100 keeps it apart from the auto-switch start
        // (101), which has the same action.
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.MINUTE, 1);

        Intent i = new Intent(GlobalConfig.getContext(), Receiver.class);
        i.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
        i.putExtra("action", "start");
        PendingIntent pi = PendingIntent.getBroadcast(GlobalConfig.getContext(), 100, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) GlobalConfig.getContext().getSystemService(Context.ALARM_SERVICE);

        if (com.lantarix.meegasdk.core.util.CommonUtils.isKitKatOrHigher()) {
            am.setExact(AlarmManager.RTC, cal.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
        }
    }

    /**
     * When auto switch is on, the start and the stop are each scheduled at their own next future
     * occurrence; when it is off, both are cancelled. At 22:00 with a 20:00–08:00 window, start
     * lands at 20:00 tomorrow and stop at 08:00 tomorrow, so the stop fires first.
     */
    public static void rescheduleAutoSwitch() {
        boolean autoSwitch = PreferenceUtils.getBoolean("auto_switch", false);

        if (autoSwitch) {
            // These defaults give a 20:00 to 08:00 window when the preferences were never written.
            int startHour = PreferenceUtils.getInt("start_hour", 20);
            int startMinutes = PreferenceUtils.getInt("start_minutes", 0);

            int endHour = PreferenceUtils.getInt("end_hour", 8);
            int endMinutes = PreferenceUtils.getInt("end_minutes", 0);

            long now = System.currentTimeMillis();

            //Set the start time
            Calendar calNight = Calendar.getInstance();
            calNight.setTimeInMillis(now);
            calNight.set(Calendar.HOUR_OF_DAY, startHour);  // hour
            calNight.set(Calendar.MINUTE, startMinutes);    // minutes
            // Clearing seconds makes the alarm land on the minute, unlike the 19:00 notify alarm.
            calNight.clear(Calendar.SECOND);

            if (calNight.getTimeInMillis() < now) {
                //next day
                calNight.add(Calendar.HOUR_OF_DAY, 24);  // hour
            }

            // Request code 101; the stop intent uses 102, so the two alarms stay separate.
            PendingIntent nightPi = getAutoSwitchStartIntent();

            //Set the end time
            Calendar calMorning = Calendar.getInstance();
            calMorning.setTimeInMillis(now);
            calMorning.set(Calendar.HOUR_OF_DAY, endHour);  // hour
            calMorning.set(Calendar.MINUTE, endMinutes);  // minutes
            calMorning.clear(Calendar.SECOND);

            // Checked separately from the start, so an end earlier in the day than the start still
            // lands at its own next occurrence.
            if (calMorning.getTimeInMillis() < now) {
                //next day
                calMorning.add(Calendar.HOUR_OF_DAY, 24);  // hour
            }

            PendingIntent morningPi = getAutoSwitchStopIntent();

            AlarmManager am = (AlarmManager) GlobalConfig.getContext().getSystemService(Context.ALARM_SERVICE);

            if (com.lantarix.meegasdk.core.util.CommonUtils.isKitKatOrHigher()) {
                am.setExact(AlarmManager.RTC, calNight.getTimeInMillis(), nightPi);
                am.setExact(AlarmManager.RTC, calMorning.getTimeInMillis(), morningPi);
            } else {
                am.set(AlarmManager.RTC, calNight.getTimeInMillis(), nightPi);
                am.set(AlarmManager.RTC, calMorning.getTimeInMillis(), morningPi);
            }

        } else {
            //關閉自動切換，要取消PendingIntent
            AlarmManager am = (AlarmManager) GlobalConfig.getContext().getSystemService(Context.ALARM_SERVICE);

            // Built the same way as when scheduling, so cancel targets the alarms set in the
            // branch above.
            PendingIntent nightPi = getAutoSwitchStartIntent();
            PendingIntent morningPi = getAutoSwitchStopIntent();

            am.cancel(nightPi);
            am.cancel(morningPi);
        }
    }

    /**
     * Stop broadcast tagged source_auto_switch; scheduling and cancelling both call this, so their
     * intents match.
     */
    private static PendingIntent getAutoSwitchStopIntent() {
        Intent i = new Intent(GlobalConfig.getContext(), Receiver.class);
        i.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
        i.putExtra("action", "stop");
        i.putExtra("source", "source_auto_switch");
        return PendingIntent.getBroadcast(GlobalConfig.getContext(), 102, i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Start broadcast tagged source_auto_switch; request code 101 keeps it apart from the
     * quick-start alarm.
     */
    private static PendingIntent getAutoSwitchStartIntent() {
        Intent i = new Intent(GlobalConfig.getContext(), Receiver.class);
        i.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
        i.putExtra("action", "start");
        i.putExtra("source", "source_auto_switch");
        return PendingIntent.getBroadcast(GlobalConfig.getContext(), 101, i, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
