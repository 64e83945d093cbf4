/*
 * Drives the More screen under Robolectric through one test, in order, because every step shares
 * the activity, the application shadow and the preference store. The app list first fills from a
 * refresh. In it, one row shows Open and starts the host's main activity, and the other shows Free
 * and opens a store page. A cached JSON under cache_key_more then replaces the list when the
 * loader's result is handed straight to the fragment. Finally the feedback button builds a chooser
 * around an email intent.
 */
package com.lantarix.meegasdk.core.ui.fragment;

import static com.lantarix.meenight.TestSupport.idleFor;
import static com.lantarix.meenight.TestSupport.text;
import static com.lantarix.meenight.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.ui.MoreActivity;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More screen, with the app list served by the replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheServedAndCachedAppsAndComposesFeedback() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        final LinearLayout apps = more.findViewById(R.id.meegaAppsContainer);
        // Nothing is cached at first: the list comes from the refresh.
        waitFor(() -> apps.getChildCount() == 2);
        assertEquals("Mee Night", text(apps.getChildAt(0), R.id.appName));
        assertEquals("Open", text(apps.getChildAt(0), R.id.btnAction));
        assertEquals("Mee Clock", text(apps.getChildAt(1), R.id.appName));
        assertEquals("Free", text(apps.getChildAt(1), R.id.btnAction));
        // Picasso hands the served icon back after a delay of its own.
        final ImageView icon = apps.getChildAt(1).findViewById(R.id.appIcon);
        // Each poll advances the clock by 200 ms so the image loader's delayed delivery can run;
        // without idling, the drawable would never change between polls.
        waitFor(() -> { idleFor(200); return icon.getDrawable() != null; });

        // getNextStartedActivity pops from the application shadow's queue, so each click's intent
        // is read before the next click adds another.
        apps.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lantarix.meeclock",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The first row starts the host's main activity by explicit component rather than a store
        // link.
        apps.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A load shows what is cached, in place of the list before.
        PreferenceUtils.putString("cache_key_more", "{\"a\":[{\"name\":\"Cached\",\"description\":\"From before\","
                + "\"iconUrl\":\"https://apps.example/cached.png\",\"packageName\":\"com.example.cached\"}]}");
        MoreFragment fragment = (MoreFragment) more.getSupportFragmentManager().findFragmentById(R.id.container);
        // Calls onLoadFinished directly with a synchronously loaded result, bypassing the loader
        // manager; passing null for the loader relies on the fragment not using that argument.
        fragment.onLoadFinished(null, new MoreFragment.AppsLoader(app).loadInBackground());
        // One child, not three, shows the cached result replaces the rows rather than appending to
        // them.
        assertEquals(1, apps.getChildCount());
        assertEquals("Cached", text(apps.getChildAt(0), R.id.appName));
        assertEquals("Free", text(apps.getChildAt(0), R.id.btnAction));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registers a mail handler for SENDTO mailto: in the shadow package manager so the
        // feedback intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        more.findViewById(R.id.btn_feedback).performClick();
        // The feedback click starts its chooser from the activity, so the activity's shadow, not
        // the application's, holds it.
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent sits inside the chooser as EXTRA_INTENT; its first recipient and the
        // app-name line of the body are checked.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support+feedback_mee_night@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Name: Mee Night"));
    }
}
