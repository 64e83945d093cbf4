/*
 * Checks the low-battery path. With the filter off, Receiver opens an alert activity as a new
 * task. Its OK button starts MaskService with a low-battery source and the ads flag, and cancel
 * closes it without starting anything. A second alert finishes at once while the first is open.
 * The controller field keeps the open alert so the After method can destroy it between tests.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.LowBatteryAlertActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAlert; stays null in tests that never open the alert.
     */
    private ActivityController<LowBatteryAlertActivity> controller;

    @After
    public void destroyAlert() {
        // The one-alert check holds the alert until it is destroyed.
        if (controller != null) controller.destroy();
    }

    @Test
    public void alertOpensWithTheFilterOffAndOkTurnsItOn() {
        LowBatteryAlertActivity alert = openAlert();
        alert.findViewById(R.id.ok).performClick();
        Intent start = TestSupport.nextMaskServiceIntent();
        assertEquals("source_low_battery_alert", start.getStringExtra("source"));
        assertTrue(start.getBooleanExtra("show_ads", false));
        // The alert finishes only after a delay, so 300 ms of idling lets it complete before the
        // check.
        TestSupport.idleFor(300);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void cancelClosesAndOnlyOneAlertShows() {
        LowBatteryAlertActivity alert = openAlert();
        // Built while the first alert is still alive, the second must finish itself straight away.
        assertTrue(Robolectric.buildActivity(LowBatteryAlertActivity.class).setup().get().isFinishing());
        alert.findViewById(R.id.cancel).performClick();
        TestSupport.idleFor(300);
        assertTrue(alert.isFinishing());
        // Cancel must not start the filter.
        assertNull(TestSupport.nextMaskServiceIntent());
    }

    @Test
    public void noAlertWhileTheFilterIsOn() {
        // Marks the service running without starting it, so the receiver sees the filter as on.
        MaskService.setRunning();
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(Intent.ACTION_BATTERY_LOW));
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private LowBatteryAlertActivity openAlert() {
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(Intent.ACTION_BATTERY_LOW));
        TestSupport.idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LowBatteryAlertActivity.class.getName(), intent.getComponent().getClassName());
        // The receiver starts the alert from a non-activity context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller = Robolectric.buildActivity(LowBatteryAlertActivity.class, intent).setup();
        // The slide-in, after which the buttons take clicks.
        TestSupport.idleFor(1000);
        return controller.get();
    }
}
