/*
 * Builds a bottom dialog that asks the user to rate or share the app, showing a heart layout whose
 * title includes the app's name. The constructor assembles the whole MeegaDialog up front with a
 * rate (positive) and a share (neutral) button, and show() displays it and logs an analytics
 * event. Each button handler opens its target, dismisses the dialog and logs its own click event.
 */
package com.lantarix.meegasdk.core.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.util.AppUtils;
import com.lantarix.meegasdk.core.util.ShareAppUtils;

public class LikeDialog {

    private Activity activity;
    private MeegaDialog dialog;

    public LikeDialog(final Activity activity, final String shareText) {
        this.activity = activity;

        // Inflated without a parent because the dialog's custom panel adds it; the view is also
        // kept to post the delayed toast from the rate handler.
        final View likeView = LayoutInflater.from(this.activity).inflate(R.layout.like_layout_big_heart, null);
        ((TextView) likeView.findViewById(R.id.text_title)).setText(this.activity.getString(R.string.like_title, AppUtils.getAppName(this.activity)));

        this.dialog = new MeegaDialog.Builder(this.activity)
                .setCustomView(likeView)
                .setPositiveButton(
                        GlobalConfig.getResources().getDrawable(R.drawable.ic_dialog_star),
                        GlobalConfig.getResources().getString(R.string.like_rate_us),
                        new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog) {
                                // Opens the store page for this app's own package name.
                                AppUtils.openInPlayStore(activity, activity.getPackageName());
                                dialog.dismiss();

                                // Delays the instruction toast by 2000 ms so it appears after the
                                // switch to the store rather than at once.
                                likeView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.like_toast_instruction, Toast.LENGTH_LONG).show();
                                    }
                                }, 2000);

                                LogDog.createEvent("rate_dialog_btn_rate_click").send();
                            }
                        }
                )
                .setNeutralButton(
                        GlobalConfig.getResources().getDrawable(R.drawable.ic_dialog_share),
                        GlobalConfig.getResources().getString(R.string.like_share),
                        new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog) {
                                // shareText comes from the constructor's caller and is the message
                                // handed to the share flow.
                                ShareAppUtils.shareApp(activity, shareText);
                                dialog.dismiss();

                                LogDog.createEvent("like_dialog_btn_share_click").send();
                            }
                        }
                )
                .build();
    }

    /**
     * Each call shows the dialog and logs one show event.
     */
    public final void show() {
        dialog.show();
        LogDog.createEvent("like_dialog_show").send();
    }
}
