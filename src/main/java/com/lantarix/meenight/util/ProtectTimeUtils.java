/*
 * Tracks filter time: startProtectTime stamps a start in a static field, and recordProtectElapsed
 * adds the time since then to a stored total and saves it as the latest session.
 */
package com.lantarix.meenight.util;

import com.lantarix.meegasdk.core.util.PreferenceUtils;

public class ProtectTimeUtils {
    private static long protectStartTime;

    /**
     * 紀錄濾光開始的時間
     */
    public static void startProtectTime() {
        protectStartTime = System.currentTimeMillis();
    }

    /**
     * 紀錄濾光結束時間
     */
    public static long recordProtectElapsed() {
        // Start at 1,000 ms and record at 61,000 ms gives 60,000, which is added to the total and
        // saved as the last session.
        long timeElapsed = System.currentTimeMillis() - protectStartTime;

        // 累計濾光時間
        long previousProtectTime = PreferenceUtils.getLong("pref_protect_time");
        PreferenceUtils.putLong("pref_protect_time", previousProtectTime + timeElapsed);

        // 本次濾光時間
        PreferenceUtils.putLong("pref_pre_protect_time", timeElapsed);

        return timeElapsed;
    }

    /**
     * 取得累計的濾光時間
     */
    public static long getProtectTime() {
        return PreferenceUtils.getLong("pref_protect_time");
    }

    /**
     * 取得上一次的濾光時間
     */
    public static long getPreProtectTime() {
        return PreferenceUtils.getLong("pref_pre_protect_time");
    }
}
