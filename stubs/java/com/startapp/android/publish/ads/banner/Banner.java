// Stand-in for the StartApp SDK, which is not served here: an orange "Ad" bar that loads itself
// when created and fills when StartAppSDK.init was last given a non-empty app id.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class Banner extends TextView {

    private BannerListener bannerListener;

    /**
     * The load answers on the main thread after this returns, to the listener set at that time. A
     * failed banner hides itself.
     */
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFF57C00);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        new StartAppAd(context).loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                setVisibility(VISIBLE);
                if (bannerListener != null) {
                    bannerListener.onReceiveAd(Banner.this);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                setVisibility(GONE);
                if (bannerListener != null) {
                    bannerListener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
