/*
 * Ad networks the app can use, matched by name from settings. DUMMY is used for unknown names.
 */
package com.miteto.challenge.dances.battle.ads;

public enum NetworkType {

    ADMOB("ADMOB"),
    FACEBOOK("FACEBOOK"),
    STARTAPP("STARTAPP"),
    APPNEXT("APPNEXT"),
    DUMMY("DUMMY");

    private final String value;

    NetworkType(String s) {
        value = s;
    }

}
