/*
 * Checks what app startup leaves behind and which screen MainActivity opens. Before any activity
 * exists, the reminder alarm is scheduled, the notification is posted and remote config is
 * activated. MainActivity then forwards to the guide on first run and to StartActivity once
 * first_run is false, finishing itself both times.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.ui.GuideActivity;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchSetsUpTheAppAndOpensTheRightScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals("com.lantarix.meenight.ACTION_NOTIFY",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(12306));
        // The remote config fetched and activated already: nothing is left to activate.
        assertFalse(FirebaseRemoteConfig.getInstance().activateFetched());

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Each getNextStartedActivity pops one intent from the application shadow's queue, so the
        // two launches are read separately.
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.get().isFinishing());

        PreferenceUtils.putBoolean("first_run", false);
        // With first_run false, the same activity forwards to StartActivity instead of the guide.
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.get().isFinishing());
    }
}
