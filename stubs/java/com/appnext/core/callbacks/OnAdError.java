// Stand-in for the Appnext SDK, which is not served here: load error callback.
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
