package com.lantarix.meegasdk.core.text.style;

import android.graphics.Typeface;

import com.lantarix.meegasdk.core.app.GlobalConfig;

public class RobotoCondensedBoldTypefaceSpan extends CustomTypefaceSpan {
    /**
     * Creates a span using the bundled Roboto Condensed Bold font.
     */
    public RobotoCondensedBoldTypefaceSpan() {
        // The font asset is loaded on every construction and needs GlobalConfig's context. The
        // empty family is unused for drawing.
        super("", Typeface.createFromAsset(GlobalConfig.getContext().getAssets(), "fonts/RobotoCondensed-Bold.ttf"));
    }
}
