/*
 * Shows a low-battery panel that slides down from the top of the screen. The user can either start
 * the mask through a broadcast to Receiver or dismiss it; the panel then slides back up and the
 * activity finishes with no window transitions. A static weak reference keeps at most one live
 * alert: later launches finish in onCreate, and only the instance the reference points to clears
 * it in onDestroy. Slides are tracked in runningAnimators so configuration changes and back
 * presses can cancel them, and the alert also finishes itself whenever it is paused.
 */
package com.lantarix.meenight.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.ui.BaseActivity;
import com.lantarix.meegasdk.core.util.CommonUtils;
import com.lantarix.meenight.R;
import com.lantarix.meenight.receiver.Receiver;
import com.lantarix.meenight.ui.widget.BatteryView;

import java.lang.ref.WeakReference;

/**
 * Activity that displays a message when the battery is low.
 */
public final class LowBatteryAlertActivity extends BaseActivity {

    /**
     * Weak, so the static field does not keep a destroyed activity in memory.
     */
    private static WeakReference<LowBatteryAlertActivity> currentActivity;

    private static LowBatteryAlertActivity findCurrent() {
        return currentActivity == null ? null : currentActivity.get();
    }

    LinearLayout alertView;

    View cancelButton;

    View okButton;

    int statusBarHeight;

    BatteryView batteryView;
    private View batteryContainer;

    public LowBatteryAlertActivity() {
        super();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second launch while one is showing closes at once, before any layout is set. Its
        // alertView and buttons stay null. One that is already finishing, as on its pause when
        // this launch covers it, does not count.
        if (findCurrent() != null && !findCurrent().isFinishing()) {
            finish();
            return;
        }

        currentActivity = new WeakReference<LowBatteryAlertActivity>(this);

        setContentView(R.layout.activity_low_battery_alert);

        // Cancel the enter transition effect.
        overridePendingTransition(0, 0);

        // From Lollipop the app draws the status bar transparent (on M, or where the helper
        // reports support), and from M the status bar icons are set light-bar style with content
        // laid out beneath it. On KitKat the translucent status flag is used instead. Both paths
        // clear translucent navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    || CommonUtils.supportsTransparentStatusBar(getWindow())) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        alertView = (LinearLayout) findViewById(R.id.alertViewLowBattery);
        // These lookups must come before updateLayout, which pads batteryContainer and sets
        // alertView's orientation.
        batteryView = (BatteryView) alertView.findViewById(R.id.battery);
        batteryContainer = alertView.findViewById(R.id.batteryContainer);
        updateLayout();

        // Extra top padding that keeps the panel content below a status bar it is drawn under; it
        // is 0 when the helper reports no translucent status bar support.
        statusBarHeight = CommonUtils.supportsTranslucentStatusBar() ? CommonUtils.getStatusBarHeight(this) : 0;
        alertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
// Unregister the PreDrawer to prevent this from executing again.
                alertView.getViewTreeObserver().removeOnPreDrawListener(this);

                // Hide the alert view before it draws anything to the screen.
                int prevHeight = alertView.getMeasuredHeight();
                // prevHeight is measured before this padding is added, so the offset adds
                // statusBarHeight back. For example, a 400 px panel with a 60 px status bar grows
                // to 460 px and is moved to -460, just off screen.
                alertView.setPadding(alertView.getPaddingLeft(),
                        alertView.getPaddingTop() + statusBarHeight,
                        alertView.getPaddingRight(),
                        alertView.getPaddingBottom());
                alertView.setTranslationY(-prevHeight - statusBarHeight);

                // Kick off animation after the view is actually hidden.
                alertView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slides down to its laid-out position over 300 ms. The buttons get their
                        // listener only when this slide ends or is cancelled, so clicks before
                        // then do nothing.
                        alertView.animate()
                                .setDuration(300)
                                .translationY(0)
                                .setListener(new MyAnimatorListener() {
                                    @Override
                                    final void onAnimationDone() {
                                        View.OnClickListener clickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // OK asks Receiver to start the mask, naming the
                                                // low-battery alert as the source. Both buttons then
                                                // leave through the same slide-up as the back key.
                                                if (v == okButton) {
                                                    Intent intent = new Intent(GlobalConfig.getContext(), Receiver.class);
                                                    intent.setAction("com.lantarix.meenight.ACTION_UPDATE_STATUS");
                                                    intent.putExtra("action", "start");
                                                    intent.putExtra("source", "source_low_battery_alert");
                                                    sendBroadcast(intent);
                                                    LogDog.createEvent("low_battery_alert_btn_ok_click").send();
                                                } else {
                                                    LogDog.createEvent("low_battery_alert_btn_cancel_click").send();
                                                }
                                                onBackPressed();
                                            }
                                        };

                                        okButton = alertView.findViewById(R.id.ok);
                                        okButton.setOnClickListener(clickListener);

                                        cancelButton = alertView.findViewById(R.id.cancel);
                                        cancelButton.setOnClickListener(clickListener);
                                        // The battery icon animation starts only once the panel is
                                        // in place.
                                        batteryView.animateDrop();
                                    }
                                })
                                .start();
                    }
                });

                return true;
            }
        });
        LogDog.createEvent("low_battery_alert_show").send();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // A rejected duplicate never set the reference, so its destruction cannot clear the one
        // that belongs to the showing alert.
        if (this == findCurrent()) currentActivity = null;
    }


    @Override
    protected final void onPause() {
        super.onPause();

        // Losing the foreground dismisses the alert; the isFinishing check skips a second finish
        // when the alert is already closing, as after the slide-out.
        if (!isFinishing()) finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pending slides are stopped before re-laying out for the new orientation; a stopped
        // slide-in leaves the panel in place.
        cancelAnimations();
        if (!isFinishing()) alertView.setTranslationY(0);
        updateLayout();
    }

    @Override
    public final void onBackPressed() {
        // Cancelling here can run the slide-in's onAnimationDone, which looks up the buttons and
        // sets their listeners. The setClickable(false) calls that follow then stop a second click
        // from starting another slide-out.
        cancelAnimations();
        if (cancelButton != null) cancelButton.setClickable(false);
        if (okButton != null) okButton.setClickable(false);
        // alertView is null for a duplicate launch that finished in onCreate. The slide-out moves
        // the panel up by its own height over 200 ms and finishes when that slide ends or is
        // cancelled.
        if (alertView != null) {
            alertView.animate()
                    .setDuration(200)
                    .translationY(-alertView.getHeight())
                    .setListener(new MyAnimatorListener() {
                        @Override
                        final void onAnimationDone() {
                            finish();
                        }
                    })
                    .start();
        }
    }

    @Override
    public final void finish() {
        super.finish();

        // Zero on both sides: the panel's own slide replaces the window exit animation.
        overridePendingTransition(0, 0);
    }

    private void updateLayout() {
        // The bottom padding is read from resources on each call, so after a configuration change
        // it takes the value for the new configuration.
        batteryContainer.setPadding(
                batteryContainer.getPaddingLeft(), batteryContainer.getPaddingTop(),
                batteryContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.low_battery_alert_icon_padding_bottom));

        // Portrait stacks the panel content vertically and landscape places it side by side; any
        // other orientation value leaves the current orientation unchanged.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                alertView.setOrientation(LinearLayout.VERTICAL);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                alertView.setOrientation(LinearLayout.HORIZONTAL);
                break;
        }
    }


    /**
     * Tracks started animators so cancelAnimations can stop them. onAnimationDone runs once, on
     * cancel or end, so a cancelled slide-out still finishes and a cancelled slide-in still wires
     * the buttons.
     */
    private abstract class MyAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationStart(Animator animation) {
            // Runs for each animate() that uses this listener, so the set holds only slides
            // started through it.
            runningAnimators.add(animation);
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            removeAnimator(animation);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            removeAnimator(animation);
        }

        private void removeAnimator(Animator animation) {
            // remove returns true only while the animator is still tracked, which keeps
            // onAnimationDone to one call per animation.
            if (runningAnimators.remove(animation)) onAnimationDone();
        }

        void onAnimationDone() {
        }
    }


    /**
     * A small set sized for the few slides this activity starts.
     */
    private final ArraySet<Animator> runningAnimators = new ArraySet<>(3);

    private void cancelAnimations() {
        // Cancelling an animator calls back into its listener, which runs its done action; clear
        // then empties whatever is left.
        for (Animator animator : runningAnimators) animator.cancel();
        runningAnimators.clear();
    }
}
