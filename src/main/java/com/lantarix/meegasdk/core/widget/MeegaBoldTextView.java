/*
 * A TextView that, in each constructor that calls the superclass, swaps its typeface for the bold
 * condensed font loaded from the app's assets. Because this runs after the superclass has applied
 * the XML attributes, the asset font overrides any typeface set in the layout.
 */
package com.lantarix.meegasdk.core.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeegaBoldTextView extends TextView
{

    public MeegaBoldTextView(Context context)
    {
        this(context, null);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Loads a fresh Typeface from assets for every instance; the path must match a font file
        // bundled under assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        setTypeface(typeface);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        setTypeface(typeface);
    }
}
