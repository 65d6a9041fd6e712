/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what util/Ads.java calls.
 * There is no ad network, so every load answers its listener with an ad that was not filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null)
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** Never loaded, so there is nothing to show. */
    public void show() {}
}
