/*
 * An image view that bobs up and down while shown and fades out when hidden. animateSlide moves it
 * down by hiddenOffset, and the end of that leg calls slideBack to return it to rest, whose end
 * calls animateSlide again; the loop continues while visible is true. show and hide flip visible,
 * cancel the running animator held in the shared field, and adjust bottom padding. hide fades
 * alpha to zero and sets the view GONE; setVisibility then folds any leftover translation into the
 * padding and resets it.
 */
package com.lantarix.meegasdk.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lantarix.meegasdk.core.util.CommonUtils;

public final class RateGuideView extends AppCompatImageView
{

    /**
     * Slide distance in pixels, converted from 10dp once per instance.
     */
    private int hiddenOffset;
    private long animDuration;
    /**
     * The flag the slide loop checks; distinct from the View's own visibility.
     */
    private boolean visible;
    /**
     * Latest animator started, kept so show and hide can cancel it; null until the first
     * animation.
     */
    private ViewPropertyAnimator animator;

    public RateGuideView(Context context)
    {
        super(context);

        this.hiddenOffset = CommonUtils.dpToPx(10.0f);
        this.animDuration = 200L;
        this.visible = false;
        this.animator = null;
    }

    public RateGuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.hiddenOffset = CommonUtils.dpToPx(10.0f);
        this.animDuration = 200L;
        this.visible = false;
        this.animator = null;
    }

    public RateGuideView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.hiddenOffset = CommonUtils.dpToPx(10.0f);
        this.animDuration = 200L;
        this.visible = false;
        this.animator = null;
    }

    // Bounces between the offset and the rest position while visible.
    private void slideBack()
    {
        if (this.visible)
            (this.animator = this.animate())
                    .translationY(0.0f)
                    .setDuration(this.animDuration)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            animateSlide();
                        }
                    })
                    .start();
    }

    /**
     * Downward leg of the loop; when visible is false it starts nothing, which is how the loop
     * ends.
     */
    final void animateSlide()
    {
        if (this.visible)
            (this.animator = this.animate())
                    .translationY(this.hiddenOffset)
                    .setDuration(this.animDuration)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            slideBack();
                        }
                    })
                    .start();
    }

    public final void show()
    {
        if (!this.visible)
        {
            this.visible = true;
            // A fade from an earlier hide is stopped, and the view shown whole again.
            if (this.animator != null)
                this.animator.cancel();
            this.setAlpha(1.0f);
            // Must follow the cancel, since cancelling the fade runs its listener, which sets the
            // view GONE.
            this.setVisibility(View.VISIBLE);
            // Example: bottom padding 4 with an offset of 30px becomes 34 while shown.
            this.setBottomPadding(this.getPaddingBottom() + this.hiddenOffset);
            this.animateSlide();
        }
    }

    public final void hide()
    {
        if (this.visible)
        {
            this.visible = false;

            // visible is already false, so an end callback from the cancelled slide starts no new
            // leg.
            if (this.animator != null)
                this.animator.cancel();

            // Removes the offset but adds the current translation. Example: padding 34, offset 30,
            // translation 12 gives 16; setVisibility(GONE) later subtracts the 12 again, restoring
            // 4.
            this.setBottomPadding((int) (this.getPaddingBottom() - this.hiddenOffset + this.getTranslationY()));
        }

        (this.animator = this.animate())
                .alpha(0.0f)
                .setDuration(this.animDuration)
                .setListener(new AnimatorListenerAdapter()
                {

                    @Override
                    public void onAnimationCancel(Animator animator)
                    {
                        // Both cancel and end set GONE, so an interrupted fade still leaves the
                        // view hidden unless a later call makes it visible.
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        setVisibility(View.GONE);
                    }
                })
                .start();
    }

    @Override
    public final void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        // On hiding, the translation is moved into the padding and cleared, so the view comes back
        // from rest position.
        if (visibility != View.VISIBLE)
        {
            this.setBottomPadding((int) (this.getPaddingBottom() - this.getTranslationY()));
            this.setTranslationY(0.0f);
        }
    }

    /**
     * Changes only the bottom padding, keeping the other three sides.
     */
    private void setBottomPadding(int bottom)
    {
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), bottom);
    }
}
