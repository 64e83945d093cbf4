/*
 * Checks whether packages are installed, reads this app's label and version, and starts other
 * apps. It sends users to an app's store listing, using the Play Store app when one of its
 * activities handles a market URI and a browser link otherwise. launchApp falls back to
 * openInPlayStore when a package has no launch intent. PlayUrlBuilder makes the https listing link
 * for that browser fallback and for callers elsewhere.
 */
package com.lantarix.meegasdk.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {
  /**
   * The result is true unless getPackageInfo throws NameNotFoundException; the returned info is
   * thrown away, so GET_ACTIVITIES only changes how much is looked up.
   */
  public static boolean isPackageInstalled(final Context context, final String packageName) {
    final PackageManager pm = context.getPackageManager();
    boolean installed = true;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    }
    catch (final PackageManager.NameNotFoundException e) {
      installed = false;
    }
    return installed;
  }

  public static void openInPlayStore(final Context context, final String packageName) {
    // notice the "market://details?id"
    final Uri marketUri = Uri.parse("market://details?id=" + packageName);
    final Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
    // The list holds every activity that can open the market URI, and an empty list goes straight
    // to the browser fallback.
    final List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);

    boolean marketFound = false;

    // find all applications able to handle our market intent
    for (ResolveInfo appInfo : appList) {
      // Only a handler from the com.android.vending package is used, so if other market apps are
      // the only handlers, the browser path runs.
      if (appInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
        final String className = appInfo.activityInfo.name;

        final ComponentName componentName = new ComponentName(appInfo.activityInfo.applicationInfo.packageName, className);

        // set the component to be launched by the intent and start the
        // Play Store in its own task, reset to its root
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting an explicit component sends the intent to that one activity instead of letting
        // the system pick a handler.
        intent.setComponent(componentName);
        context.startActivity(intent);
        marketFound = true;
        break;
      }
    }

    // if GP not present on device, open web browser
    if (!marketFound) {
      Uri webUri = Uri.parse(new PlayUrlBuilder().addId(packageName).build());
      // NEW_TASK lets this start from a Context that is not an Activity.
      final Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(webIntent);
    }

  }

  public static void launchApp(final Context context, final String packageName) {
    PackageManager pm = context.getPackageManager();
    // This is null when the package is not installed or has no launchable activity, and the store
    // listing opens instead.
    final Intent intent = pm.getLaunchIntentForPackage(packageName);
    if (intent != null) {
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    else { // couldn't find installed app, attempt to open play store
      openInPlayStore(context, packageName);
    }
  }

  public static int getVersionCode(final Context context) {
    // -1 is returned when the lookup of this app's own package fails.
    int versionCode = -1;

    try {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;

    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionCode;
  }

  public static String getAppName(final Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
    // otherwise the string resource is resolved for the current locale.
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
  }

  public static String getVersionName(final Context context) {
    // An empty string is returned if the lookup fails.
    String versionName = "";

    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;

    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionName;
  }

  /**
   * Builds a Play Store web link for an app.
   */
  public static final class PlayUrlBuilder {
    /**
     * Each builder keeps its own Uri.Builder, and appendQueryParameter adds rather than replaces,
     * so calling addId twice yields two id parameters.
     */
    private Uri.Builder urlBuilder = new Uri.Builder()
        .scheme("https")
        .authority("play.google.com")
        .path("/store/apps/details");

    public final PlayUrlBuilder addId(final String packageId) {
      urlBuilder.appendQueryParameter("id", packageId);
      return this;
    }

    public final PlayUrlBuilder withUtmSource(final String utmSource) {
      // A null or empty source leaves utm_source out of the link.
      if (!TextUtils.isEmpty(utmSource)) {
        urlBuilder.appendQueryParameter("utm_source", utmSource);
      }

      return this;
    }

    public final String build() {
      // Uri.Builder percent-encodes the query values, so package names and sources need no
      // escaping by the caller.
      return urlBuilder.toString();
    }
  }
}
