// Stand-in for the Appnext SDK, which is not served here: a banner load error.
package com.appnext.core;

public class AppnextError {
}
