/*
 * Checks the first-run guide. The next button moves the pager and the page indicator together.
 * Leaving the last page, either by next or on return from the overlay permission settings, starts
 * MainActivity with a request to start the mask, clears first_run and finishes the guide.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.ui.GuideActivity;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.widget.pageindicator.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Test
    public void nextWalksThePagesAndTheLastOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        PageIndicatorView indicator = guide.findViewById(R.id.pageIndicator);
        // On this platform the overlay permission page is the fourth.
        assertEquals(4, pager.getAdapter().getCount());
        // Three clicks reach pages 1 to 3 from page 0; the fourth click, below, leaves the guide.
        for (int page = 1; page <= 3; page++) {
            guide.findViewById(R.id.next).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, indicator.getSelection());
        }
        assertEquals(guide.getString(R.string.grant_permission), TestSupport.text(guide.getWindow().getDecorView(), R.id.permission));

        guide.findViewById(R.id.next).performClick();
        assertOpensMainWithStartMask(guide);
    }

    @Test
    public void returningFromThePermissionPageOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
        guide.findViewById(R.id.permission).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());

        // A canceled result must still open the main screen; the 500 ms idle lets any delayed
        // start run.
        shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestSupport.idleFor(500);
        assertOpensMainWithStartMask(guide);
    }

    private static void assertOpensMainWithStartMask(GuideActivity guide) {
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_start_mask", false));
        // Using true as the default makes the check pass only if first_run was actually written as
        // false.
        assertFalse(PreferenceUtils.getBoolean("first_run", true));
        assertTrue(guide.isFinishing());
    }
}
