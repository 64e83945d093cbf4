/*
 * A TextView that, in each constructor that calls the superclass, replaces its typeface with the
 * light condensed font from the app's assets. This runs after the superclass applies XML
 * attributes, so it overrides any typeface or text style font family given in the layout.
 */
package com.lantarix.meegasdk.core.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeegaTextView extends TextView
{
    public MeegaTextView(Context context)
    {
        this(context, null);
    }

    public MeegaTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MeegaTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Creates a new Typeface per view instance from the bundled asset path.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        setTypeface(typeface);
    }

    public MeegaTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        setTypeface(typeface);
    }
}
