/*
 * Rating prompt shown on early launches. The user picks stars, a rate button slides up, and
 * tapping it leads either to RateUtils.rateApp or to the feedback screen. showRateIfEligible
 * decides whether to start this screen. onCreate reads the launch count, logs events for showing,
 * rating changes and rate clicks, and keeps the chosen rating in fields that the click handler
 * reads. Back is ignored, so the close button is the way out without rating.
 */
package com.lantarix.meegasdk.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.util.AppUtils;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.lantarix.meegasdk.core.util.RateUtils;
import com.lantarix.meegasdk.core.widget.RateGuideView;

public class RateActivity extends BaseActivity {
    private TextView titleView;
    private RatingBar ratingBar;
    private View closeButton;
    private TextView rateButton;
    private RateGuideView rateGuideView;

    /**
     * This value is logged as the rating if the button is tapped before any star change. hasRated
     * tracks star taps on this screen only, separate from the pref_has_rated preference.
     */
    private float rating = 5.0f;
    private boolean hasRated = false; // is user already manually rate?

    private int launchTime;

    public static void showRateIfEligible(int launchTime) {
        final boolean hasRated = PreferenceUtils.getBoolean("pref_has_rated", false);

        // Only launches 1 and 2 qualify, and only while pref_has_rated is false; e.g. launchTime 3
        // or 0 starts nothing. The application context is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed to start this screen from it.
        if ((launchTime == 1 || launchTime == 2) && !hasRated) {
            Intent intent = new Intent(GlobalConfig.getContext(), RateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalConfig.getContext().startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the count without removing it, so the stored value stays.
        launchTime = GlobalConfig.getLaunchTime();

        LogDog.createEvent("rate_show")
                .addProperty("launch_time", String.valueOf(launchTime))
                .send();

        // 布局
        this.setContentView(R.layout.activity_rate);

        // 标题
        titleView = findViewById(R.id.text_title);
        titleView.setText(getString(R.string.rate_title, AppUtils.getAppName(this)));

        // 评分条
        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // show rate button to user
                if (!hasRated) {
                    // Only the first rating change slides the button into place and enables it
                    // when the slide ends; later changes just update rating.
                    rateButton.animate()
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    rateButton.setEnabled(true);
                                }
                            })
                            .start();
                }

                hasRated = true;
                RateActivity.this.rating = rating;

                LogDog.createEvent("rate_on_rating_change")
                        .addProperty("rating", String.valueOf(RateActivity.this.rating))
                        .addProperty("launch_time", String.valueOf(launchTime))
                        .send();

                rateGuideView.hide();
            }
        });

        // 关闭按钮
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 评分按钮
        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogDog.createEvent("rate_btn_rate_click")
                        .addProperty("rating", String.valueOf(rating))
                        .addProperty("launch_time", String.valueOf(launchTime))
                        .send();

                if (!hasRated) {
                    Toast.makeText(RateActivity.this, "Please tap stars to rate us, thx :)", Toast.LENGTH_SHORT).show();
                } else {
                    // Ratings above 3, e.g. 4.0, go to RateUtils.rateApp; 3.0 or lower opens
                    // feedback instead. The toasts are posted after finish using the application
                    // context, delayed 2000 or 500 ms.
                    if (rating > 3.0f) {
                        RateUtils.rateApp();
                        finish();
                        ratingBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GlobalConfig.getContext(), R.string.like_toast_instruction, Toast.LENGTH_LONG).show();
                            }
                        }, 2000);
                    } else {
                        // jump to feedback
                        RateActivity.this.startActivity(new Intent(RateActivity.this, FeedbackActivity.class));
                        finish();
                        ratingBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GlobalConfig.getContext(), R.string.feedback_toast_from_low_rating, Toast.LENGTH_LONG).show();
                            }
                        }, 500);
                    }
                }
            }
        });
        // The button starts disabled so it can't be tapped while hidden. The pre-draw listener
        // runs once, after layout has given the button a height, and shifts it down by that height
        // so the first rating change can slide it back to 0.
        rateButton.setEnabled(false);// disable by default
        rateButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rateButton.getViewTreeObserver().removeOnPreDrawListener(this);

                /* 在绘制该view过程前移动该view到屏幕底部 */
                rateButton.setTranslationY(rateButton.getHeight());

                return true;
            }
        });

        // 箭头
        rateGuideView = findViewById(R.id.rateGuide);
        // The guide arrow stays shown until the first rating change hides it.
        rateGuideView.show();
    }

    // disable back keystroke
    @Override
    public void onBackPressed() {
    }
}
