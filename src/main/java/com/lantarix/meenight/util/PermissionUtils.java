/*
 * Reports whether overlay drawing is allowed: Settings.canDrawOverlays when
 * isMarshmallowOrHigher() is true, otherwise always true.
 */
package com.lantarix.meenight.util;

import android.provider.Settings;

import com.lantarix.meegasdk.core.app.GlobalConfig;

public class PermissionUtils {
    public static boolean hasOverlayPermission() {
        return CommonUtils.isMarshmallowOrHigher() ? Settings.canDrawOverlays(GlobalConfig.getContext()) : true;
    }
}
