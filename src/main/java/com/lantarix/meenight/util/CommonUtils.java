/*
 * Extends the SDK's version and display helpers with a Marshmallow check, a second name for the
 * overlay-permission check and the screen height in pixels.
 */
package com.lantarix.meenight.util;

import android.content.Context;
import android.os.Build;

public class CommonUtils extends com.lantarix.meegasdk.core.util.CommonUtils {
    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needsOverlayPermission() {
        return requiresOverlayPermission();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
