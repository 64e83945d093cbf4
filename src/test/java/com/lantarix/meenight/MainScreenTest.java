/*
 * Checks that MainActivity's controls drive the running mask and persist. The dim seek bar and a
 * filter colour button send update intents that change MaskView's colours, and the start-up switch
 * writes its preference. The filter switch follows the service going off, and a second
 * MainActivity shows the saved values. The second test covers a mask that reports it cannot show:
 * that turns the switch off and shows an overlay-permission toast.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.widget.MaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void controlsReachTheMaskAndTheSettingsStay() throws Exception {
        PreferenceUtils.putBoolean("first_run", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra_start_mask", true)).setup().get();
        // extra_start_mask makes the activity ask for the service, which TestSupport then builds
        // from that request.
        ServiceController<MaskService> service = TestSupport.runMaskService(null);
        MaskView mask = TestSupport.mask();

        ((SeekBar) main.findViewById(R.id.seek_dim)).setProgress(20);
        // Passing the existing controller delivers the update the seek bar sent to the same
        // running service.
        TestSupport.runMaskService(service);
        // Dim 20 gives alpha 40, as in FilterTest, while the filter keeps its earlier alpha of
        // 101.
        FilterTest.assertColours(mask, Color.argb(40, 0, 0, 0), Color.argb(101, 0xFF, 0x98, 0x00));
        main.findViewById(R.id.filter_three).performClick();
        TestSupport.runMaskService(service);
        // Only the filter's colour changes; its alpha stays at 101 because the strength was left
        // alone.
        FilterTest.assertColours(mask, Color.argb(40, 0, 0, 0), Color.argb(101, 0xF4, 0x51, 0x1E));
        assertTrue(main.findViewById(R.id.filter_three).isSelected());

        ((CompoundButton) main.findViewById(R.id.switch_start_up)).setChecked(true);
        assertTrue(PreferenceUtils.getBoolean("turn_on_when_start_up", false));

        // The filter going off elsewhere shows on the switch.
        service.destroy();
        // Destroying the service reports it off by broadcast; idling delivers that to the
        // activity, which unchecks the switch.
        TestSupport.idle();
        assertFalse(((CompoundButton) main.findViewById(R.id.switch_filter)).isChecked());

        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra_source", "extra_source_notification")).setup().get();
        assertEquals(20, ((SeekBar) again.findViewById(R.id.seek_dim)).getProgress());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_start_up)).isChecked());
        // Each of the two MainActivity launches in this test counted once.
        assertEquals(2, PreferenceUtils.getInt("pref_launch_time", 0));
    }

    @Test
    public void maskThatCannotShowTurnsTheSwitchOffWithAToast() {
        PreferenceUtils.putBoolean("first_run", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra_source", "extra_source_notification")).setup().get();
        CompoundButton filterSwitch = main.findViewById(R.id.switch_filter);
        filterSwitch.setChecked(true);
        assertEquals("start", TestSupport.nextMaskServiceIntent().getStringExtra("action"));

        // Event id 1 is the service's message that the mask could not show, addressed by the
        // activity's class name as action, like the stop event with id 2 in FilterTest.
        app.sendBroadcast(new Intent(MainActivity.class.getCanonicalName()).putExtra("event_id", 1));
        TestSupport.idle();
        assertFalse(filterSwitch.isChecked());
        assertEquals(app.getString(R.string.toast_request_overlay_permission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
