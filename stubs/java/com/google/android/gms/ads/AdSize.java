// Stand-in for the AdMob SDK (play-services-ads), which is not served here: the one banner size.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
