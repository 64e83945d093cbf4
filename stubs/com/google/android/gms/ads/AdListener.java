// Stand-in for Google Mobile Ads, which no registry here serves: plain ads that let the
// project's ad code run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
