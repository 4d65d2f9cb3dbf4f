/*
 * Lifecycle states an Interstitial can hold; each constant stores a string equal to its own name,
 * returned by getInsterstitialState.
 */
package com.miteto.challenge.dances.battle.panel;

public enum InterstitialState {

    INIT("INIT"),
    LOADED("LOADED"),
    FAILED("FAILED"),
    OPENED("OPENED"),
    CLOSED("CLOSED"),
    SHOWED("SHOWED");

    private final String insterstitialState;

    private InterstitialState(String interstitialState) {
        this.insterstitialState = interstitialState;
    }

    public String getInsterstitialState() {
        return insterstitialState;
    }

}
