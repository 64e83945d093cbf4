/*
 * Wraps the app's default SharedPreferences in static getters and setters. Every call fetches the
 * preferences through GlobalConfig's context, so that context must be set before any use. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package com.lantarix.meegasdk.core.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantarix.meegasdk.core.app.GlobalConfig;

public class PreferenceUtils {
  public static String getString(final String key, final String defValue) {
    return PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).getString(key, defValue);
  }

  public static void putString(final String key, final String value) {
    PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).edit().putString(key, value).apply();
  }

  public static boolean getBoolean(final String key, final boolean defValue) {
    return PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).getBoolean(key, defValue);
  }

  public static void putBoolean(final String key, final boolean value) {
    PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).edit().putBoolean(key, value).apply();
  }

  public static void putInt(final String key, int value) {
    PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).edit().putInt(key, value).apply();
  }

  public static void incrementInt(final String key) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext());
    // A missing key counts as 0, so the first call stores 1 and the next stores 2.
    prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
  }

  public static int getInt(final String key, final int defValue) {
    return PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).getInt(key, defValue);
  }

  public static void putLong(final String key, final long value) {
    PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).edit().putLong(key, value).apply();
  }

  public static long getLong(final String key) {
    // There is no caller default here, and a missing key returns 0.
    return PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).getLong(key, 0l);
  }

  public static void remove(final String key) {
    PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext()).edit().remove(key).apply();
  }
}
