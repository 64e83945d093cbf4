/*
 * Runs the mask overlay as a started service. onCreate builds the MaskViewController and starts
 * protect-time counting. onStartCommand sends the intent's "action" extra to that controller and
 * refreshes the notification. onDestroy records the elapsed protect time, clears the static
 * running flag, hides the mask, broadcasts a stop event and refreshes the notification again.
 */
package com.lantarix.meenight.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.controller.MaskViewController;
import com.lantarix.meenight.util.NotificationUtils;
import com.lantarix.meenight.util.ProtectTimeUtils;

public class MaskService extends Service {

    private MaskBinder binder = new MaskBinder();

    private MaskViewController viewController;

    public class MaskBinder extends Binder {
        public MaskBinder() {

        }
    }


    /**
     * Process-wide flag that other classes can read; it is set only through setRunning and cleared
     * only in onDestroy.
     */
    private static boolean running = false;


    public static boolean getRunning() {
        return running;
    }

    public static void setRunning() {
        running = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        viewController = new MaskViewController();
        ProtectTimeUtils.startProtectTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProtectTimeUtils.recordProtectElapsed();
        running = false;
        viewController.hideMask();

        // The broadcast action is MainActivity's canonical class name, and event_id 2 marks that
        // the mask went off.
        Intent intent = new Intent();
        intent.setAction(MainActivity.class.getCanonicalName());
        intent.putExtra("event_id", 2);
        sendBroadcast(intent);
        NotificationUtils.updateNotification();
        LogDog.createEvent("mask_off").send();

    }

    // 调用startService();方法时会执行
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A "stop" action calls onDestroy directly to run the teardown steps; any other value
            // falls through to the notification refresh.
            switch (intent.getStringExtra("action")) {
                case "start":
                    viewController.showMask(intent);
                    break;
                case "update":
                    viewController.showOrRefreshMask(intent);
                    break;
                case "stop":
                    onDestroy();
                    break;
                default:
                    break;
            }
            NotificationUtils.updateNotification();
        }

        // START_STICKY has the system recreate the service after it is killed, and such a restart
        // can pass a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
