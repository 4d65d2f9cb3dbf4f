/*
 * Common shape of every ad network adapter: build a banner view, load and show an interstitial,
 * and report events to listener, which callers must set before loading.
 */
package com.miteto.challenge.dances.battle.ads;

import android.app.Activity;
import android.view.View;

import com.miteto.challenge.dances.battle.panel.Interstitial;

public abstract class AdNetwork {

    public InterstitialListener listener = null;

    public abstract View createBannerView(final Activity activity, final String placementId);

    public abstract void loadInterstitial(final Activity activity, final Interstitial interstitial);

    public abstract void showInterstitial(final Interstitial interstitial);
}
