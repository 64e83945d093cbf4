/*
 * A FrameLayout that takes the support-library background tint API by handing background changes
 * and tint settings to a CompatTintBackgroundHelper bound to this view. Each constructor that
 * builds the helper does so after the superclass constructor returns, then has it read tint
 * attributes from the XML set. Every background setter calls the superclass first and then tells
 * the helper, and drawableStateChanged has the helper reapply the tint. Each override checks the
 * helper for null, because the superclass constructor can call them before the field is assigned.
 * Accessibility reports the plain FrameLayout class name.
 */
package com.lantarix.meegasdk.core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.TintableBackgroundView;
import android.support.v7.widget.CompatTintBackgroundHelper;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

public final class CompatTintableBackgroundFrameLayout extends FrameLayout implements TintableBackgroundView
{

    /**
     * Final, but null until the superclass constructor returns, which is why every override checks
     * it.
     */
    private final CompatTintBackgroundHelper tintHelper;

    public CompatTintableBackgroundFrameLayout(Context context)
    {
        this(context, null);
    }

    public CompatTintableBackgroundFrameLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CompatTintableBackgroundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.tintHelper = new CompatTintBackgroundHelper(this);
        // Reads tint attributes only after super(), so tint values from XML override nothing the
        // superclass set.
        this.tintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    public CompatTintableBackgroundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.tintHelper = new CompatTintBackgroundHelper(this);
        // The helper gets attrs and defStyleAttr only; defStyleRes reaches just the superclass.
        this.tintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    // The tint helper is still null while the super constructor sets the background.
    @Override
    public final void setBackgroundResource(int resId)
    {
        super.setBackgroundResource(resId);

        if (this.tintHelper != null)
            this.tintHelper.onSetBackgroundResource(resId);
    }

    @Override
    public final void setBackgroundDrawable(Drawable background)
    {
        super.setBackgroundDrawable(background);

        if (this.tintHelper != null)
            this.tintHelper.onSetBackgroundDrawable(background);
    }

    @Override
    public final void setBackground(Drawable background)
    {
        super.setBackground(background);

        if (this.tintHelper != null)
            this.tintHelper.onSetBackgroundDrawable(background);
    }

    @Override
    public final void setSupportBackgroundTintList(@Nullable ColorStateList tint)
    {
        // Before the helper exists the tint is not stored anywhere.
        if (this.tintHelper != null)
            this.tintHelper.setSupportBackgroundTintList(tint);
    }

    @Nullable
    @Override
    public final ColorStateList getSupportBackgroundTintList()
    {
        // Reports null until the helper exists.
        return this.tintHelper == null ? null : this.tintHelper.getSupportBackgroundTintList();
    }

    @Override
    public final void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode)
    {
        if (this.tintHelper != null)
            this.tintHelper.setSupportBackgroundTintMode(tintMode);
    }

    @Nullable
    @Override
    public final PorterDuff.Mode getSupportBackgroundTintMode()
    {
        return this.tintHelper == null ? null : this.tintHelper.getSupportBackgroundTintMode();
    }

    @Override
    protected final void drawableStateChanged()
    {
        super.drawableStateChanged();

        // Reapplies the tint after the superclass updates the drawable state, so a state-dependent
        // tint list picks the color for the new state, such as pressed.
        if (this.tintHelper != null)
            this.tintHelper.applySupportBackgroundTint();
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);
        // Reporting FrameLayout lets accessibility services treat this view as an ordinary frame
        // layout.
        event.setClassName(FrameLayout.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(FrameLayout.class.getName());
    }
}
