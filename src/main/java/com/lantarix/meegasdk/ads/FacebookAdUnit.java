/*
 * Ad unit backed by a NativeAd for a placement id. load() starts the request, and the view is
 * built lazily on the first getView() after the ad has loaded. That view is inflated from the
 * given layout and filled with the ad's images, texts, call-to-action and AdChoices control
 * wherever the layout has the matching id. It is then registered so the SDK tracks interaction.
 * copy() and clone() make a fresh unit with the same placement and layout.
 */
package com.lantarix.meegasdk.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.lantarix.meegasdk.core.app.GlobalConfig;

@SuppressWarnings("unused")
public class FacebookAdUnit extends AbsAdUnit {
    private NativeAd nativeAd;
    private int layoutResId;
    private String placementId;
    private View view;
    private AdListener listener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            // A null error is reported with code -1 and no description.
            if (callback != null)
                callback.onError(error == null ? -1 : error.getErrorCode(),
                        error == null ? null : error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (callback != null) callback.onLoaded(FacebookAdUnit.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (callback != null) callback.onClicked(FacebookAdUnit.this);
        }

        // Impressions are not passed to the scheduler.
        @Override
        public void onLoggingImpression(Ad ad) {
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

    public FacebookAdUnit(Context context, String placementId, int layoutResId) {
        super(context);
        // The ad is created with the application-wide context from GlobalConfig, while inflation
        // in getView() uses the context given here.
        this.nativeAd = new NativeAd(GlobalConfig.getContext(), placementId);
        this.placementId = placementId;
        this.layoutResId = layoutResId;
    }

    @Override
    protected final void load() {
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    private FacebookAdUnit duplicate() {
        return new FacebookAdUnit(getContext(), placementId, layoutResId);
    }

    @Override
    public final View getView() {
        if (!isCancelled()) {
            // Builds the view once, so later calls return the cached view. Before the ad has
            // loaded, view stays null and null is returned.
            if (nativeAd.isAdLoaded() && view == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
                // Each element is optional, and a layout without a given id simply leaves that
                // part out.
                ImageView adCoverImage = (ImageView) view.findViewById(R.id.facebook_ad_cover);
                if (adCoverImage != null)
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adCoverImage);

                ImageView adIconImage = (ImageView) view.findViewById(R.id.facebook_ad_icon);
                if (adIconImage != null)
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconImage);

                TextView title = (TextView) view.findViewById(R.id.facebook_ad_title);
                if (title != null)
                    title.setText(nativeAd.getAdTitle());

                TextView subTitle = (TextView) view.findViewById(R.id.facebook_ad_subtitle);
                if (subTitle != null)
                    subTitle.setText(nativeAd.getAdSubtitle());

                TextView body = (TextView) view.findViewById(R.id.facebook_ad_body);
                if (body != null)
                    body.setText(nativeAd.getAdBody());

                TextView socialContext = (TextView) view.findViewById(R.id.facebook_social_context);
                if (socialContext != null)
                    socialContext.setText(nativeAd.getAdSocialContext());

                final Button button = (Button) view.findViewById(R.id.facebook_ad_call_to_action);
                if (button != null)
                    button.setText(nativeAd.getAdCallToAction());

                // AdChoicesView is added only once, since this block runs only while view is null.
                ViewGroup adChoicesContainer = (ViewGroup) view.findViewById(R.id.facebook_adchoice_container);
                if (adChoicesContainer != null)
                    adChoicesContainer.addView(new AdChoicesView(getContext(), nativeAd, true));

                // Registers the whole inflated view with the ad so taps on it are tracked and
                // reported through onAdClicked.
                nativeAd.registerViewForInteraction(view);
            }
            return this.view;
        } else {
            // Cancelled units return null even after loading.
            return null;
        }
    }
}
