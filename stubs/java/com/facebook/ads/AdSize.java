// Stand-in for the Facebook Audience Network SDK, which is not served here: the one banner size.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
