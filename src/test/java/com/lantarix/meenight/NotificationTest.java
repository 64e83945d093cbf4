/*
 * Checks that the notification's switch, a broadcast PendingIntent aimed at Receiver, starts
 * MaskService while the filter is off and stops it once it runs. The test reads the switch's saved
 * "action" extra, sends it, and hands the recorded start intent to a MaskService it builds itself.
 * It then expects the same PendingIntent to say "stop" and a second send to stop the service.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Robolectric's application. Through shadowOf(app) the test reads the services the app
     * stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchTurnsTheFilterOnAndOff() throws Exception {
        // The Application posted the notification with the filter off: its switch starts it.
        assertEquals("start", shadowOf(switchIntent()).getSavedIntent().getStringExtra("action"));
        // Robolectric records a started service instead of running it, so the recorded intent is
        // taken below and delivered by hand.
        switchIntent().send();
        Intent start = TestSupport.nextMaskServiceIntent();
        assertEquals("source_notification_switch", start.getStringExtra("source"));
        // Creating the service and running its start command is what the next assertion needs
        // before the switch can read "stop".
        Robolectric.buildService(MaskService.class, start).create().startCommand(0, 1);

        assertEquals("stop", shadowOf(switchIntent()).getSavedIntent().getStringExtra("action"));
        switchIntent().send();
        // Runs any work the send left on the main looper before the stopped service is read.
        TestSupport.idle();
        assertEquals(MaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private PendingIntent switchIntent() {
        Intent intent = new Intent(app, Receiver.class).setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, or null. Intent
        // matching ignores extras, so this finds the one the app posted, with the extras it last
        // set.
        return PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }
}
