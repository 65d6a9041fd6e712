/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: only what util/Ads.java
 * calls. There is no ad network, so every load with a listener answers it with AdError.NO_FILL.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onAdClicked(Ad ad) {}

    public void onAdLoaded(Ad ad) {}

    public void onError(Ad ad, AdError adError) {}

    public void onInterstitialDismissed(Ad ad) {}

    public void onInterstitialDisplayed(Ad ad) {}
}
