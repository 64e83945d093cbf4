/*
 * Checks StartActivity's start page. It shows the protected time from "pref_protect_time" as hours
 * and minutes, or a prompt when that is under a minute. It asks for the overlay permission on
 * setup. Its turn-on button opens MainActivity with the mask-start extra and finishes the page.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    @Test
    public void showsProtectTimeAsksForOverlayAndTurnsOn() {
        // 5,580,000 ms is 93 minutes, which is 1 h 33 m, the text expected below.
        PreferenceUtils.putLong("pref_protect_time", 5_580_000L);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("1h33m", TestSupport.text(start.getWindow().getDecorView(), R.id.text_time));
        // The overlay request is expected as the first activity started once setup ends, before
        // any click.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(start).getNextStartedActivity().getAction());

        start.findViewById(R.id.btn_turn_on).performClick();
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_start_mask", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void underAMinuteShowsThePromptAndWholeHoursDropTheMinutes() {
        // 59,999 ms is one millisecond short of a minute, so the time row is expected hidden and
        // the click prompt shown.
        PreferenceUtils.putLong("pref_protect_time", 59_999L);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.layout_time).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.text_click).getVisibility());

        // 7,200,000 ms is exactly 2 h. The zero minutes are expected to be dropped, giving "2h"
        // rather than "2h0m".
        PreferenceUtils.putLong("pref_protect_time", 7_200_000L);
        // A new activity is built so that the changed preference is what it shows.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("2h", TestSupport.text(start.getWindow().getDecorView(), R.id.text_time));
    }
}
