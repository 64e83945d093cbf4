/*
 * Sends user feedback by two routes. sendFeedback posts a JSON body through RequestManager,
 * holding the message, the email, the package name and the app and device details.
 * composeFeedbackEmail opens an email app filled with the same details as plain text. Both get the
 * app name and version from AppUtils, so a failed lookup shows up as -1 or an empty version name.
 */
package com.lantarix.meegasdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.io.bean.FeedbackResult;
import com.lantarix.meegasdk.core.io.net.MeegaRequest;
import com.lantarix.meegasdk.core.io.net.RequestManager;

public class FeedbackUtils {
  public static void sendFeedback(final String message, final String email, final String packageName) {

    // Both listeners are empty, so the caller gets no signal of success or failure, and the
    // request is fire-and-forget.
    MeegaRequest<FeedbackResult> submitFeedbackReq = new MeegaRequest<FeedbackResult>(Request.Method.POST, "https://feedback-service.example/api/v1/feedback",
        FeedbackResult.class, new Response.Listener<FeedbackResult>() {
      @Override
      public final void onResponse(FeedbackResult response) {
      }
    }, new Response.ErrorListener() {
      @Override
      public final void onErrorResponse(VolleyError error) {
      }
    }, GlobalConfig.getGson()) {
      @Override
      public final byte[] getBody() throws AuthFailureError {
        Context context = GlobalConfig.getContext();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message", message);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("packageName", packageName);
        jsonObject.addProperty("appName", AppUtils.getAppName(context));
        jsonObject.addProperty("versionCode", AppUtils.getVersionCode(context));
        jsonObject.addProperty("versionName", AppUtils.getVersionName(context));
        jsonObject.addProperty("manufacturer", Build.MANUFACTURER);
        jsonObject.addProperty("model", Build.MODEL);
        // For example, this reads 13(33): the release name followed by the SDK level in
        // parentheses.
        jsonObject.addProperty("androidVersion", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
        // getBytes() with no argument encodes with the platform default charset.
        return jsonObject.toString().getBytes();
      }
    };

    // The request is only queued here, and the network call happens later through the shared
    // queue.
    RequestManager.addRequest(submitFeedbackReq);
  }

  public static void composeFeedbackEmail(Activity activity) {
    Toast.makeText(activity, activity.getString(R.string.feedback_toast), Toast.LENGTH_SHORT).show();
    final String appName = AppUtils.getAppName(activity);
    // The app name is lowercased and its spaces become underscores, so an app called My App adds
    // the tag my_app to the address.
    final String[] addresses = new String[]{String.format("support+feedback_%s@mail.example",
        appName.toLowerCase().replaceAll(" ", "_"))};
    // The body leaves blank lines for the user to type in, then a dashed divider above the app and
    // device details.
    StringBuilder sb = new StringBuilder("");
    sb.append("Please Input Your Message Below:\n");
    sb.append("\n\n\n");
    sb.append("---------------------");
    sb.append("\nApp Name: ").append(appName);
    sb.append("\nApp Version: ").append(AppUtils.getVersionName(activity)).append("(").append(AppUtils.getVersionCode(activity)).append(")");
    sb.append("\nManufacturer: ").append(Build.MANUFACTURER);
    sb.append("\nModel: ").append(Build.MODEL);
    sb.append("\nAndroid Version: ").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")");
    final String message = sb.toString();
    final String chooserText = activity.getString(R.string.feedback_chooser_title);

    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:")); // only email apps should handle this

    intent.putExtra(Intent.EXTRA_EMAIL, addresses);
    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
    intent.putExtra(Intent.EXTRA_TEXT, message);

    // Verify that the intent will resolve to an activity
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      // If the chooser title resource is empty, the intent starts directly and the system decides
      // how to pick an email app.
      if (!TextUtils.isEmpty(chooserText)) {
        activity.startActivity(Intent.createChooser(intent, chooserText));
      }
      else {
        activity.startActivity(intent);
      }
    }
    else {
      // A null resolveActivity means no installed app handles mailto, so only this toast is shown.
      Toast.makeText(activity, "Please install an email app to send feedback.", Toast.LENGTH_SHORT).show();
    }
  }
}
