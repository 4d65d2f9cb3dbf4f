/*
 * Callbacks that the ad adapters use to report banner failures and interstitial state changes to
 * their host. Each interstitial callback carries the app entry the event is about.
 */
package com.miteto.challenge.dances.battle.ads;

import com.miteto.challenge.dances.battle.panel.Interstitial;

public interface InterstitialListener {

    /**
     * Called when a banner fails, so the host can try another.
     */
    public void loadBanners();
    public void onInterstitialShowed(final Interstitial interstitial);

    public void onInterstitialLoaded(final Interstitial interstitial);

    public void onInterstitialFailed(final Interstitial interstitial);

    public void onInterstitialClosed(final Interstitial interstitial);

    public void onInterstitialTimeout(final Interstitial interstitial);

    public void onInterstitialClicked(final Interstitial interstitial);

}
