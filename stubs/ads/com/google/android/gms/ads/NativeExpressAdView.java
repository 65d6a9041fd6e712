/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what util/Ads.java calls.
 * There is no ad network, so every load answers its listener with an ad that was not filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setVideoOptions(VideoOptions videoOptions) {}

    public VideoController getVideoController() {
        return videoController;
    }
}
