/*
 * Draws a battery icon from stacked child views inside a fixed-size frame: a light gray body, a
 * hidden warning image, a full-size green charge mask anchored at the bottom, and two top-corner
 * masks that cut out the battery head. animateDrop animates the charge mask through the
 * setMaskTranslationY/getMaskTranslationY property pair. That setter turns the mask red once it
 * has moved past the halfway point. When the drop ends or is cancelled, the mask is pinned at the
 * target and the warning image fades in. reset cancels both animations and restores the green,
 * untranslated mask and hidden warning, and it also runs when the view leaves the window.
 */
package com.lantarix.meenight.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantarix.meegasdk.core.util.CommonUtils;
import com.lantarix.meenight.R;

/**
 * Battery icon whose green charge mask can drop to a red, nearly empty level.
 */
public final class BatteryView extends FrameLayout {

    /**
     * Pixel sizes are computed per instance from dp values: a 22x36dp body with a 9dp-wide,
     * 3.5dp-tall head strip.
     */
    private final int HEAD_HEIGHT = CommonUtils.dpToPx(3.5f);
    private final int HEAD_WIDTH = CommonUtils.dpToPx(9f);
    /**
     * After a full drop the mask is moved down by FULL_HEIGHT - REMAIN_HEIGHT, so only this many
     * pixels of green stay visible at the bottom.
     */
    private final int REMAIN_HEIGHT = HEAD_HEIGHT;
    private final int FULL_WIDTH = CommonUtils.dpToPx(22f);
    private final int FULL_HEIGHT = CommonUtils.dpToPx(36f);

    private final int BACKGROUND = Color.parseColor("#E5E5E5");
    private final int WHITE = Color.WHITE;
    private final int GREEN = Color.parseColor("#41C33E");
    private final int RED = Color.parseColor("#F11515");

    /**
     * Color of the two head masks only; setBackgroundColor stores it here instead of repainting
     * the whole view.
     */
    private int mBackgroundColor = WHITE;

    private View mBatteryMask;
    private View[] mHeadMask;
    private ValueAnimator mDropAnimation;

    private ImageView mWarnImage;
    private ViewPropertyAnimator mWarnShowAnimation;
    /**
     * Cached so the animator can read the current value through getMaskTranslationY.
     */
    private float mBatteryMaskTranslationY = 0;
    /**
     * Lets setMaskTranslationY skip setBackgroundColor when the color band has not changed.
     */
    private int mBatteryMaskColor = GREEN;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayers();
    }

    /**
     * Ignores the parent's specs and always measures exactly FULL_WIDTH by FULL_HEIGHT.
     */
    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(FULL_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(FULL_HEIGHT, MeasureSpec.EXACTLY));
    }

    /**
     * Recolors the corner masks to match whatever is behind the battery. Before initLayers has
     * run, the color is only stored, and initLayers applies the stored color to the masks it
     * creates.
     */
    @Override public final void setBackgroundColor(int color) {
        if (mHeadMask != null) {
            for (View view : mHeadMask) {
                view.setBackgroundColor(color);
            }
        }
        mBackgroundColor = color;
    }

    private void initLayers() {
        // Calls super to bypass the override above, giving the body its gray fill.
        super.setBackgroundColor(BACKGROUND);

        FrameLayout.LayoutParams warnParams =
                new FrameLayout.LayoutParams(CommonUtils.dpToPx(4f), CommonUtils.dpToPx(15f));
        warnParams.gravity = Gravity.CENTER;
        mWarnImage = new ImageView(getContext());
        mWarnImage.setVisibility(INVISIBLE);
        mWarnImage.setImageResource(R.drawable.ic_low_battery_warning);
        // Added first, so it draws beneath the green mask and is only seen once the mask has
        // dropped.
        addView(mWarnImage, warnParams);

        mBatteryMask = new View(getContext());
        mBatteryMask.setBackgroundColor(GREEN);
        FrameLayout.LayoutParams batteryParams =
                new FrameLayout.LayoutParams(FULL_WIDTH, FULL_HEIGHT);
        batteryParams.gravity = Gravity.BOTTOM;
        // Moving this mask downward reveals the gray body from the top, which reads as the charge
        // draining.
        addView(mBatteryMask, batteryParams);

        // Masks over the top corners in the background color, leaving the battery's head
        int headWidth = (int) ((FULL_WIDTH - HEAD_WIDTH) / 2f);

        View headLeft = new View(getContext());
        headLeft.setBackgroundColor(mBackgroundColor);
        FrameLayout.LayoutParams headMaskLeft =
                new FrameLayout.LayoutParams(headWidth, HEAD_HEIGHT);
        headMaskLeft.gravity = Gravity.TOP | Gravity.LEFT;
        // The head masks are added last so they draw over the green mask's top corners.
        addView(headLeft, headMaskLeft);

        View headRight = new View(getContext());
        headRight.setBackgroundColor(mBackgroundColor);
        FrameLayout.LayoutParams headMaskRight =
                new FrameLayout.LayoutParams(headWidth, HEAD_HEIGHT);
        headMaskRight.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(headRight, headMaskRight);

        mHeadMask = new View[] { headLeft, headRight };
    }

    /**
     * Kept because ObjectAnimator finds this setter by the name "maskTranslationY". For example,
     * with a FULL_HEIGHT of 72 and a REMAIN_HEIGHT of 7, the mask turns red at 32.5px and back to
     * green below that.
     */
    @Keep public final void setMaskTranslationY(float translationY) {
        mBatteryMaskTranslationY = translationY;
        mBatteryMask.setTranslationY(translationY);
        int newColor =
                translationY >= (FULL_HEIGHT - REMAIN_HEIGHT) / 2f ? RED : GREEN;
        if (newColor != mBatteryMaskColor) {
            mBatteryMaskColor = newColor;
            mBatteryMask.setBackgroundColor(newColor);
        }
    }

    @Keep public final float getMaskTranslationY() {
        return mBatteryMaskTranslationY;
    }

    public final void animateDrop() {
        final float targetTranslationY = FULL_HEIGHT - REMAIN_HEIGHT;
        // Starts from the current getMaskTranslationY() value. A second call first cancels the
        // earlier drop, which snaps the mask to the target.
        if (mDropAnimation != null) mDropAnimation.cancel();
        // Only an end value is given, so the animator reads the start through getMaskTranslationY.
        mDropAnimation = ObjectAnimator.ofFloat(this, "maskTranslationY", targetTranslationY);
        mDropAnimation.setDuration(400);
        mDropAnimation.addListener(new AnimatorListenerAdapter() {
            // Cancel and end both route to onEnd, so the mask finishes at the target and the
            // warning still appears even when the drop is interrupted.
            @Override public void onAnimationCancel(Animator animation) {
                onEnd();
            }

            @Override public void onAnimationEnd(Animator animation) {
                onEnd();
            }

            void onEnd() {
                setMaskTranslationY(targetTranslationY);
                animateShowWarn();
            }
        });
        mDropAnimation.start();
    }

    /**
     * Restarts the fade from fully transparent each time; setListener replaces any listener left
     * on the view's animator.
     */
    private void animateShowWarn() {
        mWarnImage.setAlpha(0f);
        mWarnImage.setVisibility(VISIBLE);
        mWarnShowAnimation = mWarnImage.animate();
        mWarnShowAnimation.setDuration(150)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationCancel(Animator animation) {
                        onEnd();
                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        onEnd();
                    }

                    void onEnd() {
                        // Pins full opacity even if the fade was cancelled midway.
                        mWarnImage.setAlpha(1f);
                        mWarnImage.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    /**
     * Both cancels come before the state is restored, because the cancel callbacks can move the
     * mask to the target and show the warning.
     */
    public final void reset() {
        if (mDropAnimation != null) {
            mDropAnimation.cancel();
        }
        if (mWarnShowAnimation != null) {
            mWarnShowAnimation.cancel();
        }
        // The null checks cover a call before initLayers has created the children.
        if (mBatteryMask != null) {
            mBatteryMask.setTranslationY(0);
            mBatteryMask.setBackgroundColor(GREEN);
            mBatteryMaskTranslationY = 0;
            mBatteryMaskColor = GREEN;
        }
        if (mWarnImage != null) {
            mWarnImage.setVisibility(INVISIBLE);
            mWarnImage.setAlpha(0f);
        }
    }

    @Override protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears any running animation and the drained look, so a reattached view starts full and
        // green.
        reset();
    }
}
