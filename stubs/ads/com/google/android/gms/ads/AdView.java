/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what util/Ads.java calls.
 * There is no ad network, so every load answers its listener with an ad that was not filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
