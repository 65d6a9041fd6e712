/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: only what util/Ads.java
 * calls. There is no ad network, so every load with a listener answers it with AdError.NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No listener can be set, so a load that is not filled tells nobody. */
    public void loadAd() {}
}
