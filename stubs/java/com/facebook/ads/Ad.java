// Stand-in for the Facebook Audience Network SDK, which is not served here: any ad passed to callbacks.
package com.facebook.ads;

public interface Ad {
}
