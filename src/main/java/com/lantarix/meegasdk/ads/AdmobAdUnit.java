/*
 * Ad unit backed by a NativeExpressAdView found by id in an inflated layout. load() sends a
 * default AdRequest, and listener events become scheduler callbacks, with an opened ad counted as
 * a click. copy() and clone() build a new unit from the same context and layout id, which inflates
 * the layout again.
 */
package com.lantarix.meegasdk.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

@SuppressWarnings("unused")
public class AdmobAdUnit extends AbsAdUnit {
    private NativeExpressAdView adView;
    private View view;
    private int layoutResId;
    private AdListener listener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // No message is passed, only the error code.
            if (callback != null) callback.onError(errorCode, null);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (callback != null) callback.onLoaded(AdmobAdUnit.this);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(callback != null) callback.onClicked(AdmobAdUnit.this);
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    protected final AbsAdUnit copy() {
        return duplicate();
    }

    public AdmobAdUnit(Context context, int layoutResId) {
        super(context);
        // Inflated with no parent so AdController can add it later; if the layout has no
        // R.id.admob_ad_view, adView stays null.
        this.view = LayoutInflater.from(context).inflate(layoutResId, null);
        this.layoutResId = layoutResId;
        this.adView = (NativeExpressAdView) this.view.findViewById(R.id.admob_ad_view);
    }

    @Override
    protected final void load() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(listener);
        adView.loadAd(adRequest);
    }

    private AdmobAdUnit duplicate() {
        return new AdmobAdUnit(getContext(), layoutResId);
    }

    @Override
    public final View getView() {
        // A cancelled unit yields null, which the scheduler treats as nothing to show.
        return isCancelled() ? null : view;
    }
}
