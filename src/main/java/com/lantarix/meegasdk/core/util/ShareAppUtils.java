/*
 * Builds a share message from a random phrase, the app name, optional extra text and a store link
 * tagged with utm_source. The message is copied to the clipboard before a share chooser is
 * offered.
 */
package com.lantarix.meegasdk.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lantarix.meegasdk.core.R;

public class ShareAppUtils {
  public static void shareApp(final Activity activity, final String optionalText) {
    String[] sharePhrases = activity.getResources().getStringArray(R.array.share_texts);
    // Math.random() is in [0,1), so the index runs from 0 to length-1; with four phrases, 0.9
    // picks index 3.
    int selectedOption = (int) (Math.random() * sharePhrases.length);

    String source = AppUtils.getAppName(activity).toLowerCase().replaceAll(" ", "_");
    // Each phrase is a format string filled with the app name; when optionalText is null the
    // result is the phrase, a space, then the link.
    String text = String.format(sharePhrases[selectedOption], AppUtils.getAppName(activity)) + " "
        + (optionalText == null ? "" : optionalText + " ") + new AppUtils.PlayUrlBuilder()
        .addId(activity.getPackageName())
        .withUtmSource(source)
        .build();

    final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    final ClipData clip = ClipData.newPlainText("Share", text);
    clipboard.setPrimaryClip(clip);

    Toast.makeText(activity, activity.getString(R.string.share_toast_copy), Toast.LENGTH_SHORT).show();
    final Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    shareIntent.setType("text/plain");
    // If no app handles ACTION_SEND, no chooser opens, but the text is already on the clipboard.
    if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.share_chooser_title)));
    }
  }
}
