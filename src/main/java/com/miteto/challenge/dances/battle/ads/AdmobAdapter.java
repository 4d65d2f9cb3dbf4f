/*
 * Wraps the Google Mobile Ads banner and interstitial in the shared adapter shape. The banner view
 * is returned unloaded and calls loadBanners when it fails. The interstitial passes load, failure,
 * click and close events to the listener, while showInterstitial reports the show itself.
 */
package com.miteto.challenge.dances.battle.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.miteto.challenge.dances.battle.panel.Interstitial;

public class AdmobAdapter extends AdNetwork {

    /**
     * Interstitial from the most recent load, replaced by each loadInterstitial call.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View createBannerView(final Activity activity,
            final String placementId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(placementId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                listener.loadBanners();
            }
        });
        return adView;
    }

    @Override
    public void loadInterstitial(final Activity activity,
            final Interstitial interstitial) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitial.getPlacementId());

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Each callback passes on the app's own entry captured from this call, not the SDK ad
        // object.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                listener.onInterstitialFailed(interstitial);
            }

            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed(interstitial);
            }

            @Override
            public void onAdClicked() {
                listener.onInterstitialClicked(interstitial);
            }

            @Override
            public void onAdLoaded() {
                listener.onInterstitialLoaded(interstitial);
            }
        });
    }

    @Override
    public void showInterstitial(final Interstitial interstitial) {
        // If the ad is not ready, or was never loaded, a timeout is reported, and the activity
        // then resets the entry to INIT.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The show is reported right after show(), not from an SDK callback.
            listener.onInterstitialShowed(interstitial);
        } else {
            listener.onInterstitialTimeout(interstitial);
        }
    }

}
