// Stand-in for the Appnext SDK, which is not served here: a green "Ad" bar that fills when it has
// a placement id.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.core.AppnextError;

public class BannerView extends TextView {

    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF2E7D32);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Answers on the main thread after this returns: a failed banner hides itself and calls
     * onError on the listener set at that time.
     */
    public void loadAd(BannerAdRequest bannerAdRequest) {
        final boolean filled = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVisibility(filled ? VISIBLE : GONE);
                if (!filled && bannerListener != null) {
                    bannerListener.onError(new AppnextError());
                }
            }
        });
    }
}
