/*
 * Checks that ProtectTimeUtils adds up the protected time of separate cycles and keeps the latest
 * cycle's length apart. The main looper's clock moves between the start and record calls.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;

import com.lantarix.meenight.util.ProtectTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarix.meenight.util") // its clock follows Robolectric's
public class ProtectTimeTest {
    @Test
    public void accumulatesAcrossTwoCycles() {
        // Trace: the first cycle lasts 30 min, the 10 min gap is not counted, and the second lasts
        // 45 min. Record returns 45 min, the total is 30 + 45 = 75 min and the previous value is
        // 45 min.
        ProtectTimeUtils.startProtectTime();
        TestSupport.idleFor(30 * 60_000L);
        ProtectTimeUtils.recordProtectElapsed();
        TestSupport.idleFor(10 * 60_000L);
        ProtectTimeUtils.startProtectTime();
        TestSupport.idleFor(45 * 60_000L);
        assertEquals(45 * 60_000L, ProtectTimeUtils.recordProtectElapsed());

        assertEquals(75 * 60_000L, ProtectTimeUtils.getProtectTime());
        assertEquals(45 * 60_000L, ProtectTimeUtils.getPreProtectTime());
    }
}
