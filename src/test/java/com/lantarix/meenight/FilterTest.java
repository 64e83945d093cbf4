/*
 * Runs the filter through its life. A status broadcast to Receiver starts MaskService, and an
 * update intent changes the mask colours. A stop broadcast stops it, after which the service
 * reports to MainActivity by broadcast and shows a result overlay with the time the filter was on.
 * Colours are read from MaskView's private fields, and windows and the notification through
 * TestSupport and the notification shadow. The second test restarts one service instance twice to
 * check that showing again does not stack animators.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.widget.MaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Filter on, update and off, the way Receiver and MaskService join them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarix.meenight.util") // its clock follows Robolectric's
public class FilterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onUpdateAndOff() throws Exception {
        sendStatus("start");
        // The broadcast only queues the start; the service itself is then built and run through
        // TestSupport.
        ServiceController<MaskService> service = TestSupport.runMaskService(null);

        MaskView mask = TestSupport.mask();
        // dim 50 and filter 80 give alphas 127 and 203 (in float), cut to 80% and 50%.
        assertColours(mask, Color.argb(101, 0, 0, 0), Color.argb(101, 0xFF, 0x98, 0x00));
        assertEquals(2, TestSupport.windows().size());
        assertTrue(MaskService.getRunning());
        assertEquals(app.getString(R.string.notification_content_on), notificationText());

        Intent update = new Intent(app, MaskService.class).putExtra("action", "update")
                .putExtra("dim", 20).putExtra("filter", 40).putExtra("filter_color", R.color.filter_one);
        // startCommand on the same controller updates the running service; start id 2 follows the
        // first start.
        service.withIntent(update).startCommand(0, 2);
        // Dim 20 is 51 of 255, and 80% of that is 40.8, stored as 40; the filter alpha goes
        // through the same cut at 50%.
        assertColours(mask, Color.argb(40, 0, 0, 0), Color.argb(50, 0xFF, 0xD5, 0x4F));
        // The update must reuse the existing windows, not add more.
        assertEquals(2, TestSupport.windows().size());

        // Advances 90 minutes so the result overlay reports the time on as 1h30m.
        TestSupport.idleFor(90 * 60 * 1000L);
        sendStatus("stop");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MaskService.class.getName(), stopped.getComponent().getClassName());
        // The stop broadcast only records a stopped-service intent; destroying the controller is
        // what runs onDestroy and clears the running flag.
        service.destroy();
        assertFalse(MaskService.getRunning());
        // The last broadcast is the service's event for MainActivity, addressed by the activity's
        // class name as action; event id 2 is the one this stop produces.
        Intent event = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MainActivity.class.getCanonicalName(), event.getAction());
        assertEquals(2, event.getIntExtra("event_id", 0));
        assertEquals(app.getString(R.string.notification_content_off), notificationText());
        // The newest window is taken as the overlay shown on stop.
        View hideOverlay = TestSupport.windows().get(TestSupport.windows().size() - 1);
        assertEquals(app.getString(R.string.ad_layout_result_bottom_stop, "1h30m"), TestSupport.text(hideOverlay, R.id.resultBottom));

        // Ten more seconds let the hide finish, after which the mask window must be gone.
        TestSupport.idleFor(10_000);
        assertFalse(TestSupport.windows().contains(mask));
    }

    @Test
    public void onAgainAfterAStopShowsTheMaskWithOnlyItsOwnAnimators() throws Exception {
        Intent start = new Intent(app, MaskService.class).putExtra("action", "start").putExtra("dim", 50);
        Intent stop = new Intent(app, MaskService.class).putExtra("action", "stop");
        ServiceController<MaskService> service = Robolectric.buildService(MaskService.class, start).create();
        // The view controller is read by reflection because its animator sets are private; the
        // same instance serves both rounds.
        Object controller = TestSupport.field(service.get(), "viewController");
        int[] animators = new int[4];
        // Two start and stop rounds on one service; each round's show and hide child counts go to
        // indexes round*2 and round*2+1.
        for (int round = 0; round < 2; round++) {
            service.withIntent(start).startCommand(0, 1);
            TestSupport.idleFor(10_000);
            // After every start, including the one after a stop, the mask must be fully opaque.
            assertEquals(1f, TestSupport.mask().getAlpha(), 0f);
            animators[round * 2] = TestSupport.<AnimatorSet>field(controller, "showAnimatorSet").getChildAnimations().size();
            service.withIntent(stop).startCommand(0, 2);
            TestSupport.idleFor(10_000);
            animators[round * 2 + 1] = TestSupport.<AnimatorSet>field(controller, "hideAnimatorSet").getChildAnimations().size();
        }
        // Joining the counts into strings gives one failure message showing both rounds; a larger
        // second pair means animators were added on top of the first round's.
        assertEquals("show, then hide", animators[0] + " " + animators[1], animators[2] + " " + animators[3]);
    }

    /**
     * Sends a status change through Receiver, then idles so the receiver's work runs before the
     * caller checks.
     */
    private void sendStatus(String action) {
        app.sendBroadcast(new Intent(app, Receiver.class).setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS")
                .putExtra("action", action).putExtra("source", "test"));
        TestSupport.idle();
    }

    /**
     * Inflates the notification's RemoteViews into a real view so its content text can be read;
     * 12306 is the notification id looked up here and in LaunchTest.
     */
    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(12306);
        return TestSupport.text(notification.contentView.apply(app, null), R.id.content);
    }

    /**
     * Package-private so MainScreenTest can check the same fields; both colours are compared as
     * packed ARGB ints.
     */
    static void assertColours(MaskView mask, int dim, int filter) throws Exception {
        assertEquals(dim, (int) TestSupport.<Integer>field(mask, "mDimColor"));
        assertEquals(filter, (int) TestSupport.<Integer>field(mask, "mEyecareColor"));
    }
}
