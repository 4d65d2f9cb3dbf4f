// Stand-in for the Appnext SDK, which is not served here: close callback.
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}
