// Stand-in for the StartApp SDK, which is not served here: any ad passed to callbacks.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
