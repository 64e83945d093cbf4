/*
 * Robolectric test of the like dialog opened from the main screen's like button. Its positive
 * button opens the app's store page and closes the dialog. Its neutral button copies a share text
 * to the clipboard and starts a chooser carrying the same text.
 */
package com.lantarix.meegasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meenight.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The like dialog from the main screen: rate us, and share the app. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rateUsOpensTheStoreAndShareCopiesTheLink() {
        // Clearing first_run and passing extra_source keep MainActivity from redirecting to the
        // guide or start screen, so it stays even when the mask service is not running.
        PreferenceUtils.putBoolean("first_run", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra_source", "extra_source_notification")).setup().get();
        // Drops any activity started during setup, so the next check sees only what the dialog
        // starts.
        shadowOf(app).clearNextStartedActivities();

        main.findViewById(com.lantarix.meenight.R.id.btn_like).performClick();
        Dialog like = ShadowDialog.getLatestDialog();
        like.findViewById(R.id.positiveButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lantarix.meenight",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(like.isShowing());

        // Registers a fake handler for plain-text sends, so the share intent has somewhere to go
        // in the test's package manager.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        main.findViewById(com.lantarix.meenight.R.id.btn_like).performClick();
        // A fresh dialog is opened because the positive button closed the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("Mee Night"));
        assertTrue(copied, copied.contains(app.getString(com.lantarix.meenight.R.string.share_message)));
        // The copied text must contain the app name and the share message and end with the store
        // link carrying a utm_source tag.
        assertTrue(copied, copied.endsWith("https://play.google.com/store/apps/details?id=com.lantarix.meenight&utm_source=mee_night"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_TEXT must equal the clipboard text
        // exactly.
        assertEquals(copied, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
