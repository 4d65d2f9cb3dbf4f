/*
 * Wraps the StartApp banner and interstitial in the shared adapter shape. Both entry points pass
 * the placement id to StartAppSDK.init and disable the splash ad before creating an ad. Loading
 * reports only loaded or failed. Show, click, close and not-displayed events come from the
 * listener given at show time, so they reach the host only after showInterstitial is called.
 */
package com.miteto.challenge.dances.battle.ads;

import android.app.Activity;
import android.view.View;

import com.miteto.challenge.dances.battle.panel.Interstitial;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAdapter extends AdNetwork {

    private StartAppAd startAppAd;

    public View createBannerView(Activity activity, final String placementId) {
        StartAppSDK.init(activity, placementId, true);
        StartAppAd.disableSplash();
        // No load call is made here; the caller adds the returned Banner to its container.
        Banner startAppBanner = new Banner(activity);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }

            // Only a failure is acted on: it asks the host for its fallback banner.
            @Override
            public void onFailedToReceiveAd(View view) {
                listener.loadBanners();
            }

            @Override
            public void onClick(View view) {

            }
        });
        return startAppBanner;
    }

    public void loadInterstitial(Activity activity, final Interstitial interstitial) {
        StartAppSDK.init(activity, interstitial.getPlacementId(), false);
        StartAppAd.disableSplash();
        // A new StartAppAd replaces any earlier one, so showInterstitial uses the latest load.
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                listener.onInterstitialLoaded(interstitial);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                listener.onInterstitialFailed(interstitial);
            }
        });
    }

    public void showInterstitial(final Interstitial interstitial) {
        if (startAppAd != null && startAppAd.isReady()) {
            // An ad the SDK will not display reports FAILED, while an ad that is not ready reports
            // a timeout in the branch below.
            startAppAd.showAd(new AdDisplayListener() {

                @Override
                public void adHidden(Ad ad) {
                    listener.onInterstitialClosed(interstitial);
                }

                @Override
                public void adDisplayed(Ad ad) {
                    listener.onInterstitialShowed(interstitial);
                }

                @Override
                public void adClicked(Ad ad) {
                    listener.onInterstitialClicked(interstitial);
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    listener.onInterstitialFailed(interstitial);
                }
            });
        } else {
            listener.onInterstitialTimeout(interstitial);
        }
    }

}
