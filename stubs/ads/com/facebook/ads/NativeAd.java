/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: only what util/Ads.java
 * calls. There is no ad network, so every load with a listener answers it with AdError.NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AbstractAdListener adListener;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null)
            adListener.onError(this, AdError.NO_FILL);
    }
}
