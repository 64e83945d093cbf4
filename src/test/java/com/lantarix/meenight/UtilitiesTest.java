/*
 * Checks helpers from the meegasdk core library and from the emoji-rain Randoms: ThreadPool's
 * background thread, AppUtils' store and launch intents, GlobalConfig's launch counter, and
 * Randoms' seeding and range. Each test calls the helper directly. It reads the result from
 * Robolectric's record of started activities or from plain return values.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorrifen.emojirain.utils.Randoms;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.util.AppUtils;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meegasdk.core.util.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void threadPoolRunsBackgroundWorkOnItsOwnThread() throws Exception {
        // Written on the pool's thread and read here, so an AtomicReference carries the thread
        // name across threads.
        final AtomicReference<String> thread = new AtomicReference<>();
        ThreadPool.postBackground(() -> thread.set(Thread.currentThread().getName()));
        // The work runs on another thread, so waitFor polls while idling the main looper, giving
        // up after 20 seconds.
        TestSupport.waitFor(() -> thread.get() != null);
        assertEquals("internal", thread.get());
    }

    @Test
    public void storeOpensByPackageWhenThereElseTheWebAndLaunchFallsBack() {
        // No activity resolves a market URI yet, so opening the store is expected to fall back to
        // the web page of the package.
        AppUtils.openInPlayStore(app, "com.example.app");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", web.getDataString());

        // The package is not installed in Robolectric's package manager, so launching it is
        // expected to end on that same web page.
        AppUtils.launchApp(app, "com.example.app");
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());

        // Registers a store activity for the market intent so that the package manager reports a
        // handler. After that, openInPlayStore is expected to use the market URI and aim it at
        // that package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // The registered intent has to match AppUtils' query in both action and data, or the
        // fallback would still be taken.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), store);
        AppUtils.openInPlayStore(app, "com.example.app");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    @Test
    public void launchTimeIsConsumedOnce() {
        // After two increments, consuming is expected to return 2 and reset the count to 0.
        PreferenceUtils.incrementInt("pref_launch_time");
        PreferenceUtils.incrementInt("pref_launch_time");
        assertEquals(2, GlobalConfig.consumeLaunchTime());
        assertEquals(0, GlobalConfig.getLaunchTime());
    }

    @Test
    public void randomsRepeatAfterTheSeedAndStayInRange() {
        // Resetting the seed makes the sequence repeat, so the first float after each reset must
        // be exactly equal.
        Randoms.resetSeed();
        float first = Randoms.nextFloat();
        Randoms.resetSeed();
        assertEquals(first, Randoms.nextFloat(), 0f);
        for (int i = 0; i < 100; i++) {
            // The assertion treats the arguments as a centre and a spread: from 5 − 2 = 3 up to,
            // but not including, 5 + 2 = 7.
            float value = Randoms.nextFloatBetween(5f, 2f);
            assertTrue(value >= 3f && value < 7f);
        }
    }
}
