/*
 * Robolectric tests of the rate prompt: on which launch counts it is offered, and where a rating
 * sends the user. A four-star rating opens the store page and stores pref_has_rated. A three-star
 * rating opens the feedback screen without storing it. In both cases the rate screen finishes.
 */
package com.lantarix.meegasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.RatingBar;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.ui.FeedbackActivity;
import com.lantarix.meegasdk.core.ui.RateActivity;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void framesWaitForTheClock() {
        // The star hint bounces for as long as it shows, so the screen is set up with frames that
        // wait for the clock, and the test then moves time by set amounts.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void shownOnTheFirstTwoLaunchesUntilRated() {
        // Launch counts 0 to 3: only 1 and 2 start the rate screen. getNextStartedActivity also
        // removes the intent it returns, so each pass sees only its own launch.
        for (int launch = 0; launch <= 3; launch++) {
            RateActivity.showRateIfEligible(launch);
            boolean shown = shadowOf(app).getNextStartedActivity() != null;
            assertEquals("launch " + launch, launch == 1 || launch == 2, shown);
        }
        // Once rated, even an eligible launch count starts nothing.
        PreferenceUtils.putBoolean("pref_has_rated", true);
        RateActivity.showRateIfEligible(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboveThreeOpensTheStoreAndRemembers() {
        RateActivity rate = rateWith(4);
        assertTrue(PreferenceUtils.getBoolean("pref_has_rated", false));
        assertEquals("https://play.google.com/store/apps/details?id=com.lantarix.meenight",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void threeOrLessOpensFeedback() {
        RateActivity rate = rateWith(3);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtils.getBoolean("pref_has_rated", false));
        assertTrue(rate.isFinishing());
    }

    private static RateActivity rateWith(float stars) {
        // Built while frames are paused, then unpaused so the following idle actually runs the
        // screen's animation frames.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        ShadowChoreographer.setPaused(false);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        // One second of clock time is all the test allows before the rate button must be enabled.
        TestSupport.idleFor(1000);
        assertTrue(rate.findViewById(R.id.rate).isEnabled());
        rate.findViewById(R.id.rate).performClick();
        return rate;
    }
}
