/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what util/Ads.java calls.
 * There is no ad network, so every load answers its listener with an ad that was not filled.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
