/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: only what util/Ads.java
 * calls. There is no ad network, so every load with a listener answers it with AdError.NO_FILL.
 */
package com.facebook.ads;

public interface Ad {
}
