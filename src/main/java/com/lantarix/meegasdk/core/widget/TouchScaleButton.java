/*
 * A button that shrinks to 95% on press and scales back to full size on release or cancel, each
 * over 100ms. The event is then passed to the superclass, so normal click handling still runs.
 */
package com.lantarix.meegasdk.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchScaleButton extends AppCompatButton
{
    public TouchScaleButton(Context context) {
        super(context);
    }

    public TouchScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                scaleDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scaleUp();
                break;
        }

        // Always delegates and returns the superclass result, so clicks and pressed state work as
        // for a plain button.
        return super.onTouchEvent(event);
    }

    private void scaleUp()
    {
        // A new animate() call replaces a running scale animation and starts from the current
        // scale.
        animate().scaleX(1).scaleY(1).setDuration(100).start();
    }
    private void scaleDown() {
        animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
    }
}
