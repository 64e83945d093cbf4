/*
 * Draws a row of dots, one per counted page: solid white for the selected page and translucent for
 * the rest. When attached, it looks for a ViewPager among its siblings, registers itself as a page
 * listener and takes the pager's current page; on detach it unregisters. Nothing shows until
 * setCount is called, since count starts at zero.
 */
package com.lantarix.meenight.ui.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.core.util.CommonUtils;

/**
 * One dot per page; the dot of the page that the ViewPager beside it shows is solid. It follows
 * the pager through a listener of its own, so the activity's listener stays as it is.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    /**
     * 4 dp in pixels from the system display density; for example, at density 2 the radius is 8
     * px.
     */
    private final int radius = CommonUtils.dpToPx(4f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the parent is a ViewGroup and that the pager is already among its children when
        // this view attaches.
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ViewPager) {
                viewPager = (ViewPager) parent.getChildAt(i);
                viewPager.addOnPageChangeListener(this);
                onPageSelected(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * For example, three pages at radius 8 px measure 96 px wide and 16 px high plus padding. The
     * given measure specs are not consulted.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii: its own width and a gap as wide.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + count * radius * 4,
                getPaddingTop() + getPaddingBottom() + radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.WHITE : 0x66FFFFFF);
            // The centre of dot i sits 4i+2 radii from the left padding, leaving one radius of
            // space on each side of every dot. 0x66FFFFFF is white at about 40% opacity.
            canvas.drawCircle(getPaddingLeft() + radius * (4 * i + 2), getPaddingTop() + radius, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
