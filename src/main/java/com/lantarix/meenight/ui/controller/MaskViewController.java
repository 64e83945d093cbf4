/*
 * Shows and hides a screen-wide tint in a system window and plays an animated overlay layout
 * alongside it each time. showMask sizes two windows, adds the tint view and an inflated overlay,
 * sets the tint colours from the intent's dim and filter extras, and chains animators that grow
 * the tint view's radius from zero. hideMask adds a fresh overlay and runs the reverse: it shrinks
 * and fades the tint, then removes it. showOrRefreshMask does a full show only when MaskService
 * does not report the mask as running; otherwise it just recolours the tint. The tint view, window
 * sizes and animator sets are fields shared across calls, so hideMask relies on the view and sizes
 * a prior showMask left.
 */
package com.lantarix.meenight.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantarix.meegasdk.ads.AdController;
import com.lantarix.meegasdk.ads.FacebookAdUnit;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meenight.R;
import com.lantarix.meenight.service.MaskService;
import com.lantarix.meenight.ui.MainActivity;
import com.lantarix.meenight.ui.widget.MaskView;
import com.lantarix.meenight.util.CommonUtils;
import com.lantarix.meenight.util.PermissionUtils;
import com.lantarix.meenight.util.ProtectTimeUtils;

/**
 * Holds one reusable tint view plus the state needed to animate it in and out; each show or hide
 * inflates a new overlay view instead of reusing one.
 */
public class MaskViewController {
    WindowManager windowManager;
    MaskView maskView;
    AnimatorSet showAnimatorSet;
    AnimatorSet hideAnimatorSet;

    /**
     * Duration in milliseconds for most overlay steps and for every fade-out that removes the
     * overlay.
     */
    private final int animDuration = 350;
    /**
     * Longer duration for the tint radius change; in hideMask it also times the tint's alpha fade
     * so both finish together.
     */
    private final int radiusAnimDuration = 750;
    /**
     * Half of this distance, converted to pixels, is how far the moon moves up after the radius
     * step.
     */
    private final int moonOffsetDp = 426;
    /**
     * Resolved from a colour resource on every show or refresh, then given an alpha in
     * applyMaskAlpha.
     */
    private int filterColor;
    /**
     * Opaque black base for the dim layer; only its alpha is replaced when applied.
     */
    private int maskColor = Color.rgb(0, 0, 0);
    /**
     * Twice the screen size, stored by showMask and reused by hideMask to compute the same maximum
     * radius.
     */
    private int maskWidth;
    private int maskHeight;
    /**
     * Read once when the controller is built, so a permission granted later only takes effect in a
     * new controller.
     */
    private boolean hasOverlayPermission = PermissionUtils.hasOverlayPermission();
    /**
     * Rebuilt on every showMask; the tint window and the overlay window share size, flags and
     * gravity but may differ in type.
     */
    private WindowManager.LayoutParams maskLayoutParams;
    private WindowManager.LayoutParams adLayoutParams;

    /**
     * Looks up the window manager from the global context; every add and remove in this class goes
     * through it.
     */
    public MaskViewController() {
        windowManager = (WindowManager) GlobalConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds the tint window, colours it from the intent extras and, unless a show sequence is
     * already running, adds a new overlay window and starts its animation chain. Any exception in
     * these steps is caught and reported as a broadcast rather than thrown.
     */
    public final void showMask(final Intent intent) {
        int windowType;
        String source = intent.getStringExtra("source");
        // An absent or empty "source" extra is logged as "other".
        LogDog.createEvent("mask_on").addProperty("source", TextUtils.isEmpty(source) ? "other" : source).send();
        // Defaults to true, so a caller must pass false explicitly to skip the ad units and the
        // result step.
        final boolean showAds = intent.getBooleanExtra("show_ads", true);
        maskLayoutParams = new WindowManager.LayoutParams();
        try {
            // Chooses the window type used when there is no overlay permission, and always for the
            // overlay window: phone type above Android N, toast type at N and below.
            windowType = Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
            // Doubling both screen dimensions and centring the window lets it extend past every
            // edge. Example: a 1080x1920 screen gives a 2160x3840 window.
            maskHeight = CommonUtils.getScreenHeight(GlobalConfig.getContext()) * 2;
            maskWidth = CommonUtils.getScreenWidth(GlobalConfig.getContext()) * 2;
            // With overlay permission the tint uses a system overlay window, which never receives
            // touches; without it, the same type as the overlay window.
            maskLayoutParams.type = hasOverlayPermission ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : windowType;
            // Not focusable leaves key input with the app underneath; no-limits lets the oversized
            // window extend beyond the screen bounds.
            maskLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            maskLayoutParams.format = PixelFormat.TRANSPARENT;
            maskLayoutParams.height = maskHeight;
            maskLayoutParams.width = maskWidth;
            maskLayoutParams.gravity = Gravity.CENTER;
            adLayoutParams = new WindowManager.LayoutParams();
            // The overlay always uses the phone/toast type rather than a system overlay, so its
            // click listeners can receive touches.
            adLayoutParams.type = windowType;
            adLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            adLayoutParams.format = PixelFormat.TRANSPARENT;
            adLayoutParams.height = maskHeight;
            adLayoutParams.width = maskWidth;
            adLayoutParams.gravity = Gravity.CENTER;
            // The mask view is reused across shows, so its last radius and colours carry over
            // until they are set again; the alpha that a hide faded out is restored.
            if (maskView == null) {
                maskView = new MaskView(GlobalConfig.getContext());
            }
            maskView.setAlpha(1.0f);
            // Adds the tint window before the overlay window, so the overlay is stacked above it.
            windowManager.addView(maskView, maskLayoutParams);
            // The integer extras are treated as percentages: 0.01 here, then 255 when applied. For
            // example, dim 100 becomes 1.0 and then alpha 255; absent extras give 0, a fully
            // transparent layer.
            float dim = intent.getIntExtra("dim", 0) * 0.01f;
            float filter = intent.getIntExtra("filter", 0) * 0.01f;
            // Falls back to the filter_two colour resource when no colour resource id is passed.
            int filterColorRes = intent.getIntExtra("filter_color", R.color.filter_two);
            filterColor = GlobalConfig.getResources().getColor(filterColorRes);
            applyMaskAlpha((int) (dim * 255), (int) (255 * filter));
            MaskService.setRunning();
            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
            }
            // While an earlier show sequence is still running, no second overlay is built; the
            // tint window was already added and recoloured above.
            if (!showAnimatorSet.isRunning()) {
                // Inflated without a parent because it is added straight to the window manager as
                // its own window.
                final View adView = LayoutInflater.from(GlobalConfig.getContext()).inflate(R.layout.ad_animation_layout, null);
                final AdController adController = (AdController) adView.findViewById(R.id.adController);
                // The show name differs from the one set in hideMask; both are fixed strings
                // passed to the controller.
                adController.setName("\u6ee4\u955c\u5f00\u542f");
                // Only with ads enabled are units added, the click listener set and the scheduler
                // started; otherwise the controller stays empty and the overlay removes itself
                // after the radius step.
                if (showAds) {
                    FacebookAdUnit unit1 = new FacebookAdUnit(GlobalConfig.getContext(), "FACEBOOK_PLACEMENT_ID_START_1", R.layout.resultview_facebook_ad_unit);
                    FacebookAdUnit unit2 = new FacebookAdUnit(GlobalConfig.getContext(), "FACEBOOK_PLACEMENT_ID_START_2", R.layout.resultview_facebook_ad_unit);
                    adController.addUnit(unit1);
                    adController.addUnit(unit2);
                    adController.setListener(new AdController.AdListener() {
                        @Override
                        public final void onAdLoaded() {
                        }

                        @Override
                        public final void onAdLoadFailed() {
                        }

                        @Override
                        public final void onAdClicked() {
                            // An ad click fades the whole overlay and removes its window once the
                            // fade ends.
                            adView.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The attached check skips removal when another path (the
                                    // background click or the no-ads branch) has already removed
                                    // this overlay, since removing a detached view throws.
                                    if (ViewCompat.isAttachedToWindow(adView)) {
                                        windowManager.removeViewImmediate(adView);
                                    }
                                }
                            }).start();
                        }
                    });
                    adController.startScheduler();
                }
                final TextView layoutTitleTopTv = (TextView) adView.findViewById(R.id.textTop);
                final TextView layoutResultTopTv = (TextView) adView.findViewById(R.id.resultTop);
                final TextView layoutResultBotTv = (TextView) adView.findViewById(R.id.resultBottom);
                layoutTitleTopTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_text_top_start));
                layoutResultTopTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_result_top_start));
                layoutResultBotTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_result_bottom_start));
                final View maskLayout = adView.findViewById(R.id.maskLayout);
                ObjectAnimator maskAlphaAnimator = ObjectAnimator.ofFloat(maskLayout, "alpha", 0.0f, 0.4f);
                maskAlphaAnimator.setDuration(animDuration);
                // Tapping the darkened background dismisses the overlay only after the show
                // sequence has finished; taps during the sequence do nothing.
                maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!showAnimatorSet.isRunning()) {
                            adView.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (ViewCompat.isAttachedToWindow(adView)) {
                                        windowManager.removeViewImmediate(adView);
                                    }
                                }
                            }).start();
                            // Stops the ad controller only on this dismissal path; the ad-click
                            // path just removes the window.
                            adController.stop();
                        }
                    }
                });
                final View moon = adView.findViewById(R.id.moon);
                // The moon starts collapsed so the first step can scale it up from nothing.
                moon.setScaleX(0.0f);
                moon.setScaleY(0.0f);
                ObjectAnimator appearMoonXAnimator = ObjectAnimator.ofFloat(moon, "scaleX", 1.0f);
                ObjectAnimator appearMoonYAnimator = ObjectAnimator.ofFloat(moon, "scaleY", 1.0f);
                appearMoonXAnimator.setDuration(animDuration);
                appearMoonYAnimator.setDuration(animDuration);
                final View textLayout = adView.findViewById(R.id.textLayout);
                // Animates scaleX to 1 from the value the layout defines; its end listener reveals
                // the text and switches the moon drawable to its "on" state.
                ObjectAnimator appearTextLayoutAnimator = ObjectAnimator.ofFloat(textLayout, "scaleX", 1.0f);
                appearTextLayoutAnimator.setDuration(150);
                appearTextLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        moon.setBackgroundDrawable(GlobalConfig.getResources().getDrawable(R.drawable.ic_an_moon_on));
                        textLayout.setVisibility(View.VISIBLE);
                    }
                });
                // After the radius step the moon shrinks to 74% of its size while it moves up.
                ObjectAnimator scaleMoonXAnimator = ObjectAnimator.ofFloat(moon, "scaleX", 1.0f, 0.74f);
                ObjectAnimator scaleMoonYAnimator = ObjectAnimator.ofFloat(moon, "scaleY", 1.0f, 0.74f);
                scaleMoonXAnimator.setDuration(animDuration);
                scaleMoonYAnimator.setDuration(animDuration);
                View resultLayout = adView.findViewById(R.id.resultLayout);
                // Made visible but transparent so its later fade-in is the only change the user
                // sees, and so it is laid out from the start.
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setAlpha(0.0f);
                ObjectAnimator resultLayoutAnimator = ObjectAnimator.ofFloat(resultLayout, "alpha", 1.0f);
                resultLayoutAnimator.setDuration(animDuration);
                // An empty click listener makes the result area consume taps, so they do not reach
                // the background listener that dismisses the overlay.
                resultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // The ad controller starts 50 px lower and transparent, then slides up and fades
                // in as the last step.
                adController.setTranslationY(50.0f);
                adController.setAlpha(0.0f);
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(adController, "translationY", 0.0f);
                translateAnimator.setDuration(animDuration);
                ObjectAnimator appearAdAlphaAnimator = ObjectAnimator.ofFloat(adController, "alpha", 1.0f);
                appearAdAlphaAnimator.setDuration(animDuration);
                // Example: with density 3.0, 426 dp becomes 1278 px and the moon moves up by 1278
                // / 2 = 639 px.
                int moonOffsetPx = (int) (GlobalConfig.getResources().getDisplayMetrics().density * moonOffsetDp);
                ObjectAnimator moonTransYAnimator = ObjectAnimator.ofFloat(moon, "translationY", 0.0f, -(moonOffsetPx / 2));
                moonTransYAnimator.setDuration(animDuration);
                // Half the diagonal of the doubled window, the distance from its centre to a
                // corner. Example: 2160x3840 gives sqrt(2160² + 3840²) / 2 ≈ 2203 px.
                float maxRadius = (float) Math.sqrt(maskWidth * maskWidth + maskHeight * maskHeight) / 2.0f;
                // Drives the tint view's radius property from 0 to the maximum via reflection, so
                // MaskView must have a matching setRadius(float).
                ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(maskView, "radius", 0.0f, maxRadius);
                radiusAnimator.setDuration(radiusAnimDuration);
                // When the radius is fully grown the text is hidden; in the no-ads branch the
                // overlay and moon also fade out, because no result or ad step follows.
                radiusAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        textLayout.setVisibility(View.GONE);
                        if (!showAds) {
                            adView.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (ViewCompat.isAttachedToWindow(adView)) {
                                        windowManager.removeViewImmediate(adView);
                                    }
                                }
                            }).start();
                            moon.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    moon.setVisibility(View.GONE);
                                }
                            }).start();
                        }
                    }
                });
                // The overlay window goes on top of the tint window added earlier in this method.
                windowManager.addView(adView, adLayoutParams);
                // Cancelling first stops any earlier sequence, and the new animators go into a new
                // set, so the earlier overlay's animators do not run again.
                showAnimatorSet.cancel();
                showAnimatorSet = new AnimatorSet();
                // With ads, the chain runs: background dim, moon appears, text appears, radius
                // grows, moon moves up and shrinks, result fades in, ad slides in. Each step
                // starts when the previous one ends, about 2.65 s in total with the default
                // durations.
                if (showAds) {
                    showAnimatorSet.play(maskAlphaAnimator).before(appearMoonXAnimator);
                    showAnimatorSet.play(appearMoonXAnimator).with(appearMoonYAnimator);
                    showAnimatorSet.play(appearMoonYAnimator).before(appearTextLayoutAnimator);
                    showAnimatorSet.play(appearTextLayoutAnimator).before(radiusAnimator);
                    showAnimatorSet.play(radiusAnimator).before(moonTransYAnimator);
                    showAnimatorSet.play(moonTransYAnimator).with(scaleMoonXAnimator);
                    showAnimatorSet.play(moonTransYAnimator).with(scaleMoonYAnimator);
                    showAnimatorSet.play(moonTransYAnimator).before(resultLayoutAnimator);
                    showAnimatorSet.play(resultLayoutAnimator).before(translateAnimator);
                    showAnimatorSet.play(translateAnimator).with(appearAdAlphaAnimator);
                    showAnimatorSet.start();
                } else {
                    // Without ads the chain stops after the radius step: no background dim, moon
                    // move, result or ad steps are scheduled.
                    showAnimatorSet.play(appearMoonXAnimator).with(appearMoonYAnimator);
                    showAnimatorSet.play(appearMoonYAnimator).before(appearTextLayoutAnimator);
                    showAnimatorSet.play(appearTextLayoutAnimator).before(radiusAnimator);
                    showAnimatorSet.play(radiusAnimator);
                    showAnimatorSet.start();
                }
            }
        } catch (Exception e) {
            // On any failure an intent is broadcast whose action is MainActivity's canonical class
            // name, carrying event_id 1, so a registered receiver can react.
            e.printStackTrace();
            Intent eventIntent = new Intent();
            eventIntent.setAction(MainActivity.class.getCanonicalName());
            eventIntent.putExtra("event_id", 1);
            GlobalConfig.getContext().sendBroadcast(eventIntent);
        }

    }

    /**
     * The service's running flag decides between a full animated show and an in-place recolour of
     * the existing tint.
     */
    public final void showOrRefreshMask(Intent intent) {
        if (!MaskService.getRunning()) {
            showMask(intent);
        } else {
            // Same percentage parsing and defaults as showMask, but with no window changes and no
            // animation, so repeated calls only change colours.
            float dim = intent.getIntExtra("dim", 0) * 0.01f;
            float filter = intent.getIntExtra("filter", 0) * 0.01f;
            int filterColorRes = intent.getIntExtra("filter_color", R.color.filter_two);
            filterColor = GlobalConfig.getResources().getColor(filterColorRes);
            applyMaskAlpha((int) (dim * 255), (int) (255 * filter));
            MaskService.setRunning();
        }
    }

    /**
     * Does nothing when no tint view was ever created. Otherwise it builds a new overlay and a
     * reverse chain that ends by removing the tint window.
     */
    public final void hideMask() {
        if (maskView != null) {
            if (hideAnimatorSet == null) {
                hideAnimatorSet = new AnimatorSet();
            }
            // A hide sequence already running blocks a second overlay; the current one still
            // finishes and removes the tint.
            if (!hideAnimatorSet.isRunning()) {
                final View adView = LayoutInflater.from(GlobalConfig.getContext()).inflate(R.layout.ad_animation_layout, null);
                final AdController adController = (AdController) adView.findViewById(R.id.adController);
                // Uses the hide name and three ad units; unlike showMask, ads are always added and
                // the scheduler always started.
                adController.setName("\u6ee4\u955c\u5173\u95ed");
                FacebookAdUnit unit1 = new FacebookAdUnit(GlobalConfig.getContext(), "FACEBOOK_PLACEMENT_ID_STOP_1", R.layout.resultview_facebook_ad_unit);
                FacebookAdUnit unit2 = new FacebookAdUnit(GlobalConfig.getContext(), "FACEBOOK_PLACEMENT_ID_STOP_2", R.layout.resultview_facebook_ad_unit);
                FacebookAdUnit unit3 = new FacebookAdUnit(GlobalConfig.getContext(), "FACEBOOK_PLACEMENT_ID_STOP_3", R.layout.resultview_facebook_ad_unit);
                adController.addUnit(unit1);
                adController.addUnit(unit2);
                adController.addUnit(unit3);
                adController.setListener(new AdController.AdListener() {
                    @Override
                    public final void onAdLoaded() {
                    }

                    @Override
                    public final void onAdLoadFailed() {
                    }

                    @Override
                    public final void onAdClicked() {
                        adView.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (ViewCompat.isAttachedToWindow(adView)) {
                                    windowManager.removeViewImmediate(adView);
                                }
                            }
                        }).start();
                    }
                });
                adController.startScheduler();
                final TextView layoutTitleTopTv = (TextView) adView.findViewById(R.id.textTop);
                final TextView layoutResultTopTv = (TextView) adView.findViewById(R.id.resultTop);
                final TextView layoutResultBotTv = (TextView) adView.findViewById(R.id.resultBottom);
                layoutTitleTopTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_text_top_stop));
                layoutResultTopTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_result_top_stop));
                // Formats the previous protection time, in milliseconds, into the result text as
                // hours and minutes.
                long filterTime = ProtectTimeUtils.getPreProtectTime();
                String filterTimeStr = "1m";
                // Whole minutes within the hour; hours are not capped. Example: 5,400,000 ms is 90
                // minutes, so minutes = 30 and hour = 1.
                int minutes = (int) (filterTime / 1000 / 60) % 60;
                int hour = (int) ((filterTime / 1000 / 60) / 60);
                // Anything under one full minute keeps the "1m" default.
                if (minutes > 0) {
                    filterTimeStr = minutes + "m";
                }
                // Hours are prefixed, and the minutes are kept only when non-zero. Example: 90 min
                // gives "1h30m", 120 min gives "2h", 45 min gives "45m".
                if (hour > 0) {
                    filterTimeStr = hour + "h" + (minutes > 0 ? filterTimeStr : "");
                }
                layoutResultBotTv.setText(GlobalConfig.getResources().getString(R.string.ad_layout_result_bottom_stop, filterTimeStr));
                final View maskLayout = adView.findViewById(R.id.maskLayout);
                ObjectAnimator maskAlphaAnimator = ObjectAnimator.ofFloat(maskLayout, "alpha", 0.0f, 0.4f);
                maskAlphaAnimator.setDuration(animDuration);
                maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!hideAnimatorSet.isRunning()) {
                            adView.animate().alpha(0.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (ViewCompat.isAttachedToWindow(adView)) {
                                        windowManager.removeViewImmediate(adView);
                                    }
                                }
                            }).start();
                            adController.stop();
                        }
                    }
                });
                final View moon = adView.findViewById(R.id.moon);
                moon.setScaleX(0.0f);
                moon.setScaleY(0.0f);
                ObjectAnimator appearMoonXAnimator = ObjectAnimator.ofFloat(moon, "scaleX", 1.0f);
                ObjectAnimator appearMoonYAnimator = ObjectAnimator.ofFloat(moon, "scaleY", 1.0f);
                appearMoonXAnimator.setDuration(animDuration);
                appearMoonYAnimator.setDuration(animDuration);
                final View textLayout = adView.findViewById(R.id.textLayout);
                // The moon starts in its "on" drawable here, and the radius end listener switches
                // it to "off".
                moon.setBackgroundDrawable(GlobalConfig.getResources().getDrawable(R.drawable.ic_an_moon_on));
                ObjectAnimator appearTextLayoutAnimator = ObjectAnimator.ofFloat(textLayout, "scaleX", 1.0f);
                appearTextLayoutAnimator.setDuration(150);
                appearTextLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        textLayout.setVisibility(View.VISIBLE);
                    }
                });
                ObjectAnimator scaleMoonXAnimator = ObjectAnimator.ofFloat(moon, "scaleX", 1.0f, 0.74f);
                ObjectAnimator scaleMoonYAnimator = ObjectAnimator.ofFloat(moon, "scaleY", 1.0f, 0.74f);
                scaleMoonXAnimator.setDuration(animDuration);
                scaleMoonYAnimator.setDuration(animDuration);
                View resultLayout = adView.findViewById(R.id.resultLayout);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setAlpha(0.0f);
                ObjectAnimator resultLayoutAnimator = ObjectAnimator.ofFloat(resultLayout, "alpha", 1.0f);
                resultLayoutAnimator.setDuration(animDuration);
                resultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                adController.setTranslationY(50.0f);
                adController.setAlpha(0.0f);
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(adController, "translationY", 0.0f);
                translateAnimator.setDuration(animDuration);
                ObjectAnimator appearAdAlphaAnimator = ObjectAnimator.ofFloat(adController, "alpha", 1.0f);
                appearAdAlphaAnimator.setDuration(animDuration);
                int moonOffsetPx = (int) (GlobalConfig.getResources().getDisplayMetrics().density * moonOffsetDp);
                ObjectAnimator moonTransYAnimator = ObjectAnimator.ofFloat(moon, "translationY", 0.0f, -(moonOffsetPx / 2));
                moonTransYAnimator.setDuration(animDuration);
                // Uses the window sizes stored by the last showMask, which always sets them before
                // it creates the tint view, so the radius here matches the fully grown show
                // radius.
                float maxRadius = (float) Math.sqrt(maskWidth * maskWidth + maskHeight * maskHeight) / 2.0f;
                // Sets the full radius first so the tint looks fully grown until the shrink step
                // starts.
                maskView.setRadius(maxRadius);
                ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(maskView, "radius", maxRadius, 0.0f);
                radiusAnimator.setDuration(radiusAnimDuration);
                // Handles the start and end of the radius shrink, which sits between the text step
                // and the moon step.
                radiusAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Resets alpha before fading to zero over the same duration as the shrink,
                        // so the tint dims and shrinks together.
                        maskView.setAlpha(1.0f);
                        maskView.animate().alpha(0.0f).setDuration(radiusAnimDuration).start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        moon.setBackgroundDrawable(GlobalConfig.getResources().getDrawable(R.drawable.ic_an_moon_off));
                        textLayout.setVisibility(View.GONE);
                        // Removes the tint window only after the shrink ends and only if it is
                        // still attached. The view object stays in the field for the next showMask
                        // to add again.
                        if (ViewCompat.isAttachedToWindow(maskView)) {
                            windowManager.removeViewImmediate(maskView);
                        }
                    }
                });
                windowManager.addView(adView, adLayoutParams);
                // Cancels any earlier hide chain before building a new set, so the old overlay's
                // animators do not run again.
                hideAnimatorSet.cancel();
                hideAnimatorSet = new AnimatorSet();
                // Uses the same step order as the show-with-ads chain, except the radius step
                // shrinks the tint instead of growing it.
                hideAnimatorSet.play(maskAlphaAnimator).before(appearMoonXAnimator);
                hideAnimatorSet.play(appearMoonXAnimator).with(appearMoonYAnimator);
                hideAnimatorSet.play(appearMoonYAnimator).before(appearTextLayoutAnimator);
                hideAnimatorSet.play(appearTextLayoutAnimator).before(radiusAnimator);
                hideAnimatorSet.play(radiusAnimator).before(moonTransYAnimator);
                hideAnimatorSet.play(moonTransYAnimator).with(scaleMoonXAnimator);
                hideAnimatorSet.play(moonTransYAnimator).with(scaleMoonYAnimator);
                hideAnimatorSet.play(moonTransYAnimator).before(resultLayoutAnimator);
                hideAnimatorSet.play(resultLayoutAnimator).before(translateAnimator);
                hideAnimatorSet.play(translateAnimator).with(appearAdAlphaAnimator);
                hideAnimatorSet.start();
            }
        }
    }

    /**
     * Scales the requested alphas before applying them: dim to 80% and filter to 50%. Example: 255
     * and 255 become 204 and 127, the alpha components given to the black dim colour and the
     * filter colour.
     */
    private void applyMaskAlpha(int maskAlpha, int filterAlpha) {
        int newMaskAlpha = (int) (maskAlpha * 0.8f);
        int newFilterAlpha = (int) (filterAlpha * 0.5f);
        ColorUtils.setAlphaComponent(maskColor, newMaskAlpha);
        ColorUtils.setAlphaComponent(filterColor, newFilterAlpha);
        // Before the first show the view does not exist yet, so colours are not stored and nothing
        // is applied.
        if (maskView != null) {
            // Passes both colours with their new alphas to the view in one call, the dim colour
            // first and the filter colour second.
            maskView.update(ColorUtils.setAlphaComponent(maskColor, newMaskAlpha), ColorUtils.setAlphaComponent(filterColor, newFilterAlpha));
        }
    }
}
