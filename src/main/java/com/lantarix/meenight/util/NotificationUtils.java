/*
 * Keeps one ongoing notification, id 12306, whose custom layout shows whether MaskService is
 * running and offers a switch button. The manager, notification and RemoteViews are cached in
 * static fields on the first updateNotification call. Later calls mutate those same views,
 * replacing images, text and the switch broadcast, and repost under the same id, which replaces
 * the shown notification. cancelNotification uses the cached manager, so updateNotification must
 * have built it first.
 */
package com.lantarix.meenight.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.R;
import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.MainActivity;

public class NotificationUtils {
    private static NotificationManager notificationManager;
    private static Notification notification;
    private static RemoteViews remoteViews;

    /**
     * Does nothing when show_notification is off; an existing notification is not removed in that
     * case.
     */
    public static void updateNotification() {
        boolean showNotification = PreferenceUtils.getBoolean("show_notification", true);

        if (showNotification) {
            Context context = GlobalConfig.getContext();
            boolean maskOn = MaskService.getRunning();

            // Built once per process; if either cached field is missing, the whole notification is
            // built again.
            if (notificationManager == null || notification == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                remoteViews = new RemoteViews("com.lantarix.meenight", R.layout.notification);
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_noti_moon_off);
                remoteViews.setImageViewResource(R.id.switchDimmer, R.drawable.btn_noti_switcher_off);
                remoteViews.setTextViewText(R.id.title, GlobalConfig.getResources().getString(R.string.app_name));
                remoteViews.setTextViewText(R.id.content, GlobalConfig.getResources().getString(R.string.notification_content_off));

                // Tapping the body opens MainActivity with extra_source marking the notification
                // as the origin.
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("extra_source", "extra_source_notification");

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_statusbar_transparent)
                        .setContent(remoteViews)
                        .setContentIntent(PendingIntent.getActivity(GlobalConfig.getContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT))
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MIN);

                notification = builder.build();
                // FLAG_NO_CLEAR is added to the builder's flags, so the notification stays ongoing.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // Posts the off-state layout first; the branch below then sets the real state and
                // posts again.
                notificationManager.notify(12306, notification);
            }

            // The switch sends the opposite action: stop while the mask runs, start while it does
            // not, both tagged source_notification_switch.
            if (maskOn) {
                // set on
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_noti_moon_on);
                remoteViews.setImageViewResource(R.id.switchDimmer, R.drawable.btn_noti_switcher_on);
                remoteViews.setTextViewText(R.id.content, GlobalConfig.getResources().getString(R.string.notification_content_on));

                Intent i = new Intent(GlobalConfig.getContext(), Receiver.class);
                i.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
                i.putExtra("action", "stop");
                i.putExtra("source", "source_notification_switch");

                // Extras are not part of PendingIntent matching, so both branches share request
                // code 0; FLAG_CANCEL_CURRENT drops the earlier one so a click carries the current
                // action.
                remoteViews.setOnClickPendingIntent(R.id.switchDimmer, PendingIntent.getBroadcast(GlobalConfig.getContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT));
            } else {
                // set off
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_noti_moon_off);
                remoteViews.setImageViewResource(R.id.switchDimmer, R.drawable.btn_noti_switcher_off);
                remoteViews.setTextViewText(R.id.content, GlobalConfig.getResources().getString(R.string.notification_content_off));

                Intent i = new Intent(GlobalConfig.getContext(), Receiver.class);
                i.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
                i.putExtra("action", "start");
                i.putExtra("source", "source_notification_switch");

                remoteViews.setOnClickPendingIntent(R.id.switchDimmer, PendingIntent.getBroadcast(GlobalConfig.getContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT));
            }

            // Reposting under the same id refreshes the visible notification with the mutated
            // views.
            notificationManager.notify(12306, notification);
        }
    }

    public static void cancelNotification() {
        notificationManager.cancel(12306);
    }
}
