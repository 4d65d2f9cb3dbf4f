/*
 * Wraps the Facebook ads banner and interstitial in the shared adapter shape. The banner starts
 * loading when it is created, calls loadBanners on error and ignores its other events. For
 * interstitials, SDK callbacks drive every state change, including the show, so showInterstitial
 * reports only a timeout by itself.
 */
package com.miteto.challenge.dances.battle.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.miteto.challenge.dances.battle.panel.Interstitial;

public class FacebookAdapter extends AdNetwork {

    private InterstitialAd interstitialAd;

    @Override
    public View createBannerView(final Activity activity,
            final String placementId) {

        // The banner uses the SDK's fixed 50-high banner size.
        AdView adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK error message is logged before the host is asked for its fallback
                // banner.
                Log.d("ERROR FACEBOOK BANNER", "Error " + adError.getErrorMessage());
                listener.loadBanners();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        return adView;
    }

    @Override
    public void loadInterstitial(Activity activity,
            final Interstitial interstitial) {
        interstitialAd = new InterstitialAd(activity,
                interstitial.getPlacementId());
        // Here the listener is attached before loadAd is called, unlike the other adapters.
        interstitialAd.setAdListener(new InterstitialAdListener() {

            // The show is reported when the SDK displays the ad, not when show() is called.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onInterstitialShowed(interstitial);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onInterstitialClosed(interstitial);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onInterstitialFailed(interstitial);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onInterstitialLoaded(interstitial);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onInterstitialClicked(interstitial);
            }

            // Impressions cause no state change.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();

    }

    @Override
    public void showInterstitial(final Interstitial interstitial) {
        // An ad that is not yet loaded reports a timeout. A successful show is reported later
        // through onInterstitialDisplayed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            listener.onInterstitialTimeout(interstitial);
        }
    }

}
