// Stand-in for the Appnext SDK, which is not served here: a request carries no data.
package com.appnext.banners;

public class BannerAdRequest {
}
