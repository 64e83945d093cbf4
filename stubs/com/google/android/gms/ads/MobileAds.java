// Stand-in for Google Mobile Ads, which no registry here serves: plain ads that let the
// project's ad code run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing in this stub, while Google Mobile Ads starts its SDK here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
