package com.lantarix.meegasdk.ads.log;

import android.os.SystemClock;

/**
 * Values count from boot, so only the difference between two readings means anything.
 */
public class AdLogUtil {
    /**
     * Time since boot, which wall-clock changes do not move, so load durations stay true.
     */
    public static long getCurrentTimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
