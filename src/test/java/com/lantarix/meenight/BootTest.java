/*
 * Checks the boot broadcast. With the start-up option unset, Receiver starts nothing. Once it is
 * set, Receiver starts MaskService with action start and the saved dim and filter colour. No
 * filter strength is saved, so the expected 80 is a value the receiver supplies itself.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.receiver.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void bootStartsTheFilterWithSavedValuesOnlyWhenAskedTo() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(app, Receiver.class).setAction(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        // The start-up option defaults to off, so the first boot starts no service.
        assertNull(TestSupport.nextMaskServiceIntent());

        PreferenceUtils.putBoolean("turn_on_when_start_up", true);
        PreferenceUtils.putInt("dim", 30);
        PreferenceUtils.putInt("filter_color", R.color.filter_three);
        app.sendBroadcast(boot);
        Intent start = TestSupport.nextMaskServiceIntent();
        assertEquals("start", start.getStringExtra("action"));
        assertEquals(30, start.getIntExtra("dim", 0));
        assertEquals(80, start.getIntExtra("filter", 0));
        assertEquals(R.color.filter_three, start.getIntExtra("filter_color", 0));
    }
}
