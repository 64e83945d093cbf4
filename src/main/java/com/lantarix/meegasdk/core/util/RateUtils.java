/*
 * Records that the user chose to rate the app, then opens this app's own store listing.
 */
package com.lantarix.meegasdk.core.util;

import android.content.Context;

import com.lantarix.meegasdk.core.app.GlobalConfig;

public class RateUtils {
  /**
   * Save pref_has_rated = true
   * Open in Play Store
   */
  public static void rateApp() {
    Context context = GlobalConfig.getContext();
    // The flag is written first, so it stays set even if opening the store throws.
    PreferenceUtils.putBoolean("pref_has_rated", true);
    AppUtils.openInPlayStore(context, context.getPackageName());
  }
}
