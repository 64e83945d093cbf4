/*
 * Draws a filled circle at the view's center, plus a stroked outer ring while the view is
 * selected. Sizes, colors and the ring width come from the FilterView XML attributes. Both
 * diameters are clamped to the measured width at draw time.
 */
package com.lantarix.meenight.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantarix.meenight.R;

public class FilterView extends View {

    private int mInnerCircleSize;
    private int mInnerCircleColor;
    private int mOutCircleSize;
    private int mOutCircleColor;
    private int mOutCircleWidth;
    private Paint mPaint;

    /**
     * This is the only constructor, so the view must be inflated with attributes.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.FilterView);
        mInnerCircleSize =
                array.getDimensionPixelSize(R.styleable.FilterView_innerCircleSize, 0);
        mInnerCircleColor =
                array.getColor(R.styleable.FilterView_innerColor, Color.BLACK);

        mOutCircleSize =
                array.getDimensionPixelSize(R.styleable.FilterView_outerCircleSize, 0);
        mOutCircleColor =
                array.getColor(R.styleable.FilterView_outerColor, Color.BLACK);

        // The ring width defaults to 1px.
        mOutCircleWidth =
                array.getDimensionPixelSize(R.styleable.FilterView_outerStrokeWidth, 1);

        array.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clamp overwrites the fields, so a diameter stays reduced even if the view later
        // grows wider.
        if (mOutCircleSize > getMeasuredWidth()) {
            mOutCircleSize = getMeasuredWidth();
        }
        if (mInnerCircleSize > getMeasuredWidth()) {
            mInnerCircleSize = getMeasuredWidth();
        }
        // The division is done in integers before the conversion to float, so a width of 101 gives
        // a center of 50.0.
        float centerX = getMeasuredWidth() / 2;
        float centerY = getMeasuredHeight() / 2;
        mPaint.setColor(mInnerCircleColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The radius is half the diameter, using integer division: a size of 25 gives 12.
        canvas.drawCircle(centerX, centerY, mInnerCircleSize / 2, mPaint);
        if (isSelected()) {
            mPaint.setColor(mOutCircleColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mOutCircleWidth);
            // The stroke is centered on this radius, so when the outer size equals the width, half
            // the stroke falls outside the view.
            canvas.drawCircle(centerX, centerY, mOutCircleSize / 2, mPaint);
        }
    }
}
