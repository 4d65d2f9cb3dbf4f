/*
 * Holds settings for two banners, an app package and logo URL, a list of Interstitial entries with
 * an order table, and a list of Channel entries. It has getters only, with no setters or
 * constructor, so any field not filled by other means stays null.
 */
package com.miteto.challenge.dances.battle.panel;

import java.util.List;

public class BlogEntity {
    private String firstBannerNetwork;
    private String firstBannerPlacementId;
    private String secondBannerNetwork;
    private String secondBannerPlacementId;
    private String appPackage;
    private String appLogoUrl;
    private List<Interstitial> interstitials;
    private int[][] interstitialOrder;

    private List<Channel> emotes;

    public String getFirstBannerNetwork() {
        return firstBannerNetwork;
    }

    public String getFirstBannerPlacementId() {
        return firstBannerPlacementId;
    }

    public String getSecondBannerNetwork() {
        return secondBannerNetwork;
    }

    public String getSecondBannerPlacementId() {
        return secondBannerPlacementId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public List<Interstitial> getInterstitials() {
        return interstitials;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change this object.
     */
    public int[][] getInterstitialOrder() {
        return interstitialOrder;
    }

    public List<Channel> getEmotes() {
        return emotes;
    }
}
