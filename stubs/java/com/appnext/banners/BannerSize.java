// Stand-in for the Appnext SDK, which is not served here: the one banner size.
package com.appnext.banners;

public final class BannerSize {

    public static final BannerSize BANNER = new BannerSize();

    private BannerSize() {
    }
}
