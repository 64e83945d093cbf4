/*
 * Handles broadcasts by action. A status update starts or stops MaskService with the saved dim and
 * filter settings and reschedules the auto switch. A notify alarm schedules the next one and, when
 * the service is not running, posts a going-dark notification and logs an event. After boot the
 * service starts if the user enabled it. On low battery, with the service off, an alert activity
 * opens.
 */
package com.lantarix.meenight.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.R;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.LowBatteryAlertActivity;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.util.AlarmUtils;

public class Receiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.lantarix.meenight.ACTION_UPDATE_STATUS".equals(action))
        {
            // A switch on a null String throws NullPointerException, so the "action" extra must be
            // present; an unknown value does nothing.
            switch (intent.getStringExtra("action"))
            {
                case "start":
                    Intent startIntent = new Intent(context, MaskService.class);
                    startIntent.putExtra("action", "start");
                    // Saved settings, with defaults of 50 for dim and 80 for the filter when never
                    // stored.
                    startIntent.putExtra("dim", PreferenceUtils.getInt("dim", 50));
                    startIntent.putExtra("filter", PreferenceUtils.getInt("eyecare", 80));
                    startIntent.putExtra("filter_color", PreferenceUtils.getInt("filter_color", R.color.filter_two));
                    startIntent.putExtra("source", intent.getStringExtra("source"));
                    // Ads are shown unless the sender passes false.
                    startIntent.putExtra("show_ads", intent.getBooleanExtra("show_ads", true));
                    context.startService(startIntent);
                    // Each manual toggle reschedules the automatic switch times.
                    AlarmUtils.rescheduleAutoSwitch();
                    break;
                case "stop":
                    Intent stopIntent = new Intent(context, MaskService.class);
                    stopIntent.putExtra("action", "stop");
                    stopIntent.putExtra("source", intent.getStringExtra("source"));
                    context.stopService(stopIntent);
                    AlarmUtils.rescheduleAutoSwitch();
                    break;
            }


        }
        else if ("com.lantarix.meenight.ACTION_NOTIFY".equals(action))
        {
            // Rescheduled before the running check, so the notification chain continues whether or
            // not one is shown.
            AlarmUtils.scheduleNightNotification();

            if (!MaskService.getRunning())
            {

                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.putExtra("extra_source", "extra_source_notification_going_dark");

                Notification notification =
                        new NotificationCompat.Builder(context)
                                .setContentTitle(context.getString(R.string.notification_title_going_dark))
                                .setContentText(context.getString(R.string.notification_content_going_dark))
                                .setSmallIcon(R.drawable.ic_noti_moon_off)
                                .setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                                .setColor(context.getResources().getColor(R.color.filter_three))
                                .setShowWhen(false)
                                .setPriority(Notification.PRIORITY_MAX)
                                .build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0x3013, notification);

                LogDog.createEvent("notification_going_dark_show").send();
            }

        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            // Defaults to false, so nothing starts at boot unless the user turned this on; this
            // path sets no source or show_ads extras.
            if(PreferenceUtils.getBoolean("turn_on_when_start_up", false))
            {
                Intent startIntent = new Intent(context, MaskService.class);
                startIntent.putExtra("action", "start");
                startIntent.putExtra("dim", PreferenceUtils.getInt("dim", 50));
                startIntent.putExtra("filter", PreferenceUtils.getInt("eyecare", 80));
                startIntent.putExtra("filter_color", PreferenceUtils.getInt("filter_color", R.color.filter_two));
                context.startService(startIntent);
            }
        }
        else if (Intent.ACTION_BATTERY_LOW.equals(action))
        {
            // The alert offers to turn the filter on, so there is nothing to offer while it is on.
            if (!MaskService.getRunning())
            {
                Intent alertIntent = new Intent(context, LowBatteryAlertActivity.class);
                // Starting an activity from a receiver's context requires a new task.
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alertIntent);
            }
        }
    }
}
