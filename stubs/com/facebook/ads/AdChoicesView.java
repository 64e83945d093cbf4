// Stand-in for Meta Audience Network, which no registry here serves: a plain ad that lets the
// project's ad code run.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
