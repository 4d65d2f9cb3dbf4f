/*
 * Describes one interstitial by id, placement id and network type, with a state that starts at
 * INIT and changes only through setState. Equality and hashing use the id alone, so sets and maps
 * treat entries with the same id as one, whatever their state.
 */
package com.miteto.challenge.dances.battle.panel;

public class Interstitial {

    private int id;
    private String placementId;
    private String networkType;
    // INIT, LOADED, FAILED, OPENED, CLOSED, SHOWED
    private InterstitialState state = InterstitialState.INIT;

    public int getId() {
        return id;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public InterstitialState getState() {
        return state;
    }

    public void setState(InterstitialState state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        // Entries with id 3, one LOADED and one FAILED, compare equal here.
        Interstitial i = (Interstitial) o;
        return (this.id == i.getId());
    }

    /**
     * Matches equals: the id alone.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // state.toString() gives the enum constant's name, such as LOADED.
        return(
                "-------------------\n"+
                        " id: "+id+"\n"+
                        " placementId: "+placementId+"\n"+
                        " networkType: "+networkType+"\n"+
                        " state: "+state.toString()+"\n"
        );
    }

}
