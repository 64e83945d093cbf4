/*
 * Robolectric tests of AdController's schedule using two fake units that do nothing on load, so
 * each test fires their loaded, error and click callbacks by hand and advances time through
 * TestSupport. The timings asserted: the second unit has started by 4.1 s, and its load is held
 * and only shown by 6.1 s. A loaded unit is shown and the unit still queued is cancelled. One
 * failure is reported only after every unit has failed, and stop and reload act on queued units
 * too.
 */
package com.lantarix.meegasdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantarix.meenight.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdController's schedule with units whose callbacks the test drives. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AdController controller = new AdController(RuntimeEnvironment.getApplication());
    private final FakeUnit first = new FakeUnit();
    private final FakeUnit second = new FakeUnit();
    /**
     * Counts of listener calls. JUnit makes a new test instance per method, so they start at zero
     * in each test.
     */
    private int loaded, failed, clicked;

    private void start() {
        controller.addUnit(first);
        controller.addUnit(second);
        controller.setName("test");
        controller.setListener(new AdController.AdListener() {
            @Override public void onAdLoadFailed() { failed++; }
            @Override public void onAdLoaded() { loaded++; }
            @Override public void onAdClicked() { clicked++; }
        });
        // Units, name and listener are all set before the scheduler starts, and idle runs the
        // tasks it posts, so the first unit starts.
        controller.startScheduler();
        TestSupport.idle();
    }

    @Test
    public void firstToLoadIsShownClicksReportedAndTheRestCancelled() {
        start();
        assertTrue(first.isStarted());
        first.callback.onLoaded(first);
        TestSupport.idle();
        assertSame(first.view, controller.getChildAt(0));
        assertEquals(1, loaded);
        first.callback.onClicked(first);
        assertEquals(1, clicked);
        TestSupport.idleFor(10_000);
        assertTrue(second.isCancelled());
        assertFalse(second.isStarted());
    }

    @Test
    public void aTimeoutMovesToTheNextUnit() {
        start();
        TestSupport.idleFor(4_100);
        assertTrue(second.isStarted());
        second.callback.onLoaded(second);
        TestSupport.idle();
        assertEquals("held until the first times out", 0, loaded);
        TestSupport.idleFor(2_000);
        assertSame(second.view, controller.getChildAt(0));
        assertEquals(1, loaded);
    }

    @Test
    public void aLateLoadIsTheFallback() {
        start();
        // By 6.1 s both units have started and the first unit's time is up. Its late load still
        // wins once the second fails.
        TestSupport.idleFor(6_100);
        first.callback.onLoaded(first);
        second.callback.onError(3, "no fill");
        TestSupport.idle();
        assertSame(first.view, controller.getChildAt(0));
        assertEquals(0, failed);
    }

    @Test
    public void failureIsReportedOnce() {
        start();
        first.callback.onError(3, "no fill");
        TestSupport.idle();
        assertEquals("the second unit is still loading", 0, failed);
        second.callback.onError(3, "no fill");
        TestSupport.idleFor(10_000);
        assertEquals(1, failed);
    }

    @Test
    public void stopCancelsTheLoadingUnitAndWhatIsQueued() {
        start();
        controller.stop();
        first.callback.onError(3, "no fill");
        TestSupport.idleFor(10_000);
        assertTrue(first.isCancelled());
        assertEquals("nothing of the stopped schedule reports", 0, failed);
        assertTrue(second.isCancelled());
        assertFalse(second.isStarted());
    }

    @Test
    public void reloadCopiesUnitsThatStartedOrWereCancelled() {
        start();
        first.callback.onLoaded(first);
        TestSupport.idle();
        controller.reload();
        TestSupport.idle();
        // After reload the controller works with the copies made by copy(), which the fakes keep
        // in their copy field.
        first.copy.callback.onError(3, "no fill");
        TestSupport.idle();
        second.copy.callback.onLoaded(second.copy);
        TestSupport.idle();
        assertSame(second.copy.view, controller.getChildAt(0));
    }

    @Test
    public void refreshWaitsForADelay() {
        controller.enableRefresh();
        start();
        first.callback.onLoaded(first);
        TestSupport.idle();
        // With refresh enabled but no delay set, the loaded ad stays displayed after idling.
        assertTrue("no reload before a refresh delay is set", controller.isDisplayed());
    }

    /**
     * Cancelling makes getView return null, so a cancelled unit has no view the controller could
     * show. copy() records the new unit so tests can reach its callbacks.
     */
    private static final class FakeUnit extends AbsAdUnit<FakeUnit> {
        final View view = new View(RuntimeEnvironment.getApplication());
        FakeUnit copy;

        FakeUnit() { super(RuntimeEnvironment.getApplication()); }

        @Override protected void load() { }
        @Override protected FakeUnit copy() { return copy = new FakeUnit(); }
        @Override public View getView() { return isCancelled() ? null : view; }
    }
}
