/*
 * Checks custom views of the app and of the meegasdk core library one at a time. Each view is
 * built on the test application without an activity. Native graphics mode lets FilterView really
 * draw into a bitmap, so its pixels can be read. Animations are moved forward by idling the main
 * looper for a set time.
 */
package com.lantarix.meenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.lantarix.meegasdk.core.text.style.RobotoCondensedBoldTypefaceSpan;
import com.lantarix.meegasdk.core.util.CommonUtils;
import com.lantarix.meegasdk.core.widget.CompatTintableBackgroundFrameLayout;
import com.lantarix.meegasdk.core.widget.RateGuideView;
import com.lantarix.meegasdk.core.widget.StateView;
import com.lantarix.meenight.ui.widget.BatteryView;
import com.lantarix.meenight.ui.widget.FilterView;
import com.lantarix.meenight.ui.widget.FitScreenWidthImageView;
import com.lantarix.meenight.ui.widget.StartButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stateViewSwitchesByIdAndIgnoresUnknownIds() {
        // The children are added in NORMAL, PROGRESS, ERROR order and sit at indexes 0, 1 and 2.
        // Switching by id is expected to show the child with that id. EMPTY_VIEW_ID matches no
        // child and leaves ERROR, index 2, displayed.
        StateView state = new StateView(app);
        for (int id : new int[]{StateView.NORMAL_VIEW_ID, StateView.PROGRESS_VIEW_ID, StateView.ERROR_VIEW_ID}) {
            View child = new View(app);
            child.setId(id);
            state.addView(child);
        }
        state.setCurrentView(StateView.ERROR_VIEW_ID);
        assertEquals(2, state.getDisplayedChild());
        state.setCurrentView(StateView.EMPTY_VIEW_ID);
        assertEquals(2, state.getDisplayedChild());
        state.setCurrentView(StateView.PROGRESS_VIEW_ID);
        assertEquals(1, state.getDisplayedChild());
    }

    @Test
    public void batteryTurnsRedPastHalfItsDrop() {
        BatteryView battery = new BatteryView(app);
        // Child 1 is read as the charge view whose background colour changes.
        View charge = battery.getChildAt(1);
        // The drop distance is 36 dp less 3.5 dp, which is 32.5 dp, so half is 16.25 dp converted
        // to pixels. One pixel short of that is expected to keep the green.
        float half = (CommonUtils.dpToPx(36f) - CommonUtils.dpToPx(3.5f)) / 2f;
        battery.setMaskTranslationY(half - 1);
        assertEquals(Color.parseColor("#41C33E"), ((ColorDrawable) charge.getBackground()).getColor());
        // After the drop has a second to run it has passed the half, so the colour is expected to
        // be red.
        battery.animateDrop();
        TestSupport.idleFor(1000);
        assertEquals(Color.parseColor("#F11515"), ((ColorDrawable) charge.getBackground()).getColor());
    }

    @Test
    public void filterViewDrawsItsRingOnlyWhenSelected() {
        // Gives a 40 px inner size, an 80 px outer size and a 6 px stroke, drawn on a view laid
        // out at 100 × 100 px.
        FilterView filter = new FilterView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.innerCircleSize, "40px").addAttribute(R.attr.innerColor, "#FF9800")
                .addAttribute(R.attr.outerCircleSize, "80px").addAttribute(R.attr.outerColor, "#FFFFFF")
                .addAttribute(R.attr.outerStrokeWidth, "6px").build());
        filter.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 100, 100);
        // The centre, (50, 50), is expected to show the orange inner colour.
        assertEquals(Color.parseColor("#FF9800"), pixel(filter, 50, 50));
        // The point (50, 10) lies 40 px above the centre. It is expected to stay transparent (0)
        // until selection draws the white ring there.
        assertEquals(0, pixel(filter, 50, 10));
        // pixel() draws afresh on each call, so the read below sees the selected state.
        filter.setSelected(true);
        assertEquals(Color.WHITE, pixel(filter, 50, 10));
    }

    @Test
    public void fitScreenWidthImageIsScreenWideAtEightNinths() {
        FitScreenWidthImageView image = new FitScreenWidthImageView(app);
        // AT_MOST 10 px is a tight limit, yet the view is expected to take the full screen width
        // with a height of 8/9 of it. For example, 480 px wide gives 3840 / 9, which integer
        // division truncates to 426.
        image.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getMeasuredWidth());
        assertEquals(width * 8 / 9, image.getMeasuredHeight());
    }

    @Test
    public void tintLayoutTintsItsBackground() {
        CompatTintableBackgroundFrameLayout layout = new CompatTintableBackgroundFrameLayout(app);
        layout.setBackground(new ColorDrawable(Color.WHITE));
        // The tint is set through the support method. It is expected to read back as red and to
        // put a colour filter on the background drawable.
        layout.setSupportBackgroundTintList(ColorStateList.valueOf(Color.RED));
        assertEquals(Color.RED, layout.getSupportBackgroundTintList().getDefaultColor());
        assertNotNull(layout.getBackground().getColorFilter());
    }

    @Test
    public void rateGuideShowAndHideKeepItsPaddingAndItShowsAgain() {
        RateGuideView guide = new RateGuideView(app);
        guide.setPadding(0, 0, 0, 5);
        guide.show();
        // show adds 10 dp to the existing 5 px bottom padding, and hiding is expected to restore
        // the 5 px.
        assertEquals(5 + CommonUtils.dpToPx(10f), guide.getPaddingBottom());
        // While shown it bounces for good, so the clock moves only once it is hidden.
        guide.hide();
        // The hide is expected to finish within one second and leave the view GONE.
        TestSupport.idleFor(1000);
        assertEquals(5, guide.getPaddingBottom());
        assertEquals(View.GONE, guide.getVisibility());
        // A view shown after hiding is expected to be visible and fully opaque, not left faded.
        guide.show();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(1f, guide.getAlpha(), 0f);
    }

    @Test
    public void textAndButtonWidgetsUseTheirFonts() {
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        RobotoCondensedBoldTypefaceSpan span = new RobotoCondensedBoldTypefaceSpan();
        // The paint starts from the default italic typeface, and the span is expected to replace
        // it and apply a skew.
        span.updateDrawState(paint);
        // The bundled font has no italic, so the span slants it.
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);

        // StartButton is expected to set a typeface of its own.
        StartButton button = new StartButton(app);
        assertNotNull(button.getTypeface());
        // A touch down at (1, 1) is expected to shrink the button to 0.95 within 200 ms. A touch
        // up is expected to bring it back to 1.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestSupport.idleFor(200);
        assertEquals(0.95f, button.getScaleX(), 0.001f);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.idleFor(200);
        assertEquals(1f, button.getScaleX(), 0.001f);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its own size on each call, so the view's
     * current state is read. A view not yet laid out has width 0, and createBitmap throws on that.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
