// Stand-in for Meta Audience Network, which no registry here serves: a plain ad that lets the
// project's ad code run.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
