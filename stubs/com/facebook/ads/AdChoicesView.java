// Stand-in for Meta Audience Network, which no registry here serves: a plain ad that lets the
// project's ad code run. Its AdChoices mark is an icon-sized grey square of a fixed size.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {
    private final int size;

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        size = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }
}
