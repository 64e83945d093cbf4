/*
 * Wraps one AppCompatBackgroundHelper, created for the view passed to the constructor, and hands
 * each call to it with the same arguments and return value. The wrapper holds no state of its own
 * and checks nothing. Any order in which a view must call these methods comes from the wrapped
 * helper, not from this class.
 */
package android.support.v7.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Public face of appcompat's package-private AppCompatBackgroundHelper, so views outside this
 * package can tint their backgrounds the way AppCompat's own views do.
 */
public final class CompatTintBackgroundHelper {
    /**
     * Bound to a single view for the wrapper's whole life, so each view needs its own wrapper.
     */
    private final AppCompatBackgroundHelper helper;

    public CompatTintBackgroundHelper(View view) {
        helper = new AppCompatBackgroundHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        helper.loadFromAttributes(attrs, defStyleAttr);
    }

    public void onSetBackgroundResource(int resId) {
        helper.onSetBackgroundResource(resId);
    }

    public void onSetBackgroundDrawable(Drawable background) {
        helper.onSetBackgroundDrawable(background);
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        helper.setSupportBackgroundTintList(tint);
    }

    public ColorStateList getSupportBackgroundTintList() {
        return helper.getSupportBackgroundTintList();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        helper.setSupportBackgroundTintMode(tintMode);
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return helper.getSupportBackgroundTintMode();
    }

    public void applySupportBackgroundTint() {
        helper.applySupportBackgroundTint();
    }
}
