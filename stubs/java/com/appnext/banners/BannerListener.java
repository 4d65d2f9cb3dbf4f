// Stand-in for the Appnext SDK, which is not served here: banner callbacks to override.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {

    public void onError(AppnextError appnextError) {
    }
}
