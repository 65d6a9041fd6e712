/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: only what util/Ads.java
 * calls. There is no ad network, so every load with a listener answers it with AdError.NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    /** Reached only after a load that is filled, which never happens here. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
