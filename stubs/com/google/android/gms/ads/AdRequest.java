// Stand-in for Google Mobile Ads, which no registry here serves: plain ads that let the
// project's ad code run.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
