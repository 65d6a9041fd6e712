/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what util/Ads.java calls.
 * There is no ad network, so every load answers its listener with an ad that was not filled.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {}
}
