package com.lantarix.meegasdk.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;

public class CommonUtils {
    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * From Marshmallow on, drawing over other apps needs the user's grant.
     */
    public static boolean requiresOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * From Lollipop on, a window can draw the status bar's background itself, in any colour.
     */
    public static boolean supportsTransparentStatusBar(Window window) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * From KitKat on, content can be laid out under the status bar.
     */
    public static boolean supportsTranslucentStatusBar() {
        return isKitKatOrHigher();
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name; an id of 0 means it was not found, and the
        // height is then 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dpToPx(float dp) {
        // Uses the system density, not the context's; for example 4 dp at density 2.75 gives 11
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * WindowInsets first exist at API 20, KitKat Watch.
     */
    public static boolean supportsWindowInsets() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }
}
