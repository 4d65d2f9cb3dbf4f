// Stand-in for the StartApp SDK, which is not served here: remembers the app id last given to init.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    /** Ads fill only while this is non-empty. */
    static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
