/*
 * Wraps the Appnext banner and interstitial in the shared adapter shape. The SDK's Interstitial
 * has the same simple name as the app's own type, so the app type is written fully qualified here.
 * The banner starts loading when it is created and calls loadBanners on error. The interstitial
 * passes error, close, click and load events to the listener, and showInterstitial reports either
 * the show or a timeout.
 */
package com.miteto.challenge.dances.battle.ads;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class AppnextAdapter extends AdNetwork {

    /**
     * SDK interstitial from the latest load call, replaced each time.
     */
    private Interstitial interstitialAd;

    @Override
    public View createBannerView(Activity activity, final String placementId) {
        BannerView adView = new BannerView(activity);
        adView.setPlacementId(placementId);
        adView.setBannerSize(BannerSize.BANNER);
        adView.loadAd(new BannerAdRequest());
        // Only errors are handled; they ask the host for its fallback banner.
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                listener.loadBanners();
            }
        });
        return adView;
    }

    @Override
    public void loadInterstitial(Activity activity,
            final com.miteto.challenge.dances.battle.panel.Interstitial interstitial) {
        interstitialAd = new Interstitial(activity, interstitial.getPlacementId());
        interstitialAd.loadAd();
        // The four callbacks are registered after loadAd is called. Each maps to one listener
        // method and passes the app entry captured from this call.
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                listener.onInterstitialFailed(interstitial);
            }
        });

        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed(interstitial);
            }
        });

        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                listener.onInterstitialClicked(interstitial);
            }
        });

        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s) {
                listener.onInterstitialLoaded(interstitial);
            }
        });
    }

    @Override
    public void showInterstitial(final com.miteto.challenge.dances.battle.panel.Interstitial interstitial) {
        // An ad that is not yet loaded, or was never loaded, reports a timeout, and the activity
        // then resets the entry to INIT.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
            // The show is reported right after showAd(), not from an SDK callback.
            listener.onInterstitialShowed(interstitial);
        } else {
            listener.onInterstitialTimeout(interstitial);
        }
    }

}
