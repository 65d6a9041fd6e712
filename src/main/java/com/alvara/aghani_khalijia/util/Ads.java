/*
 * Builds ad views from two SDKs, Google Mobile Ads and Facebook Audience Network, using the
 * Context kept by the instance. Banner and native methods append a new view to a caller-supplied
 * RelativeLayout, and interstitial methods show the ad from their own load callback. Each call
 * creates a fresh ad object and request, so calling a banner or native method twice adds a second
 * view to the same container. Listeners are attached before loadAd, so load callbacks always reach
 * them.
 */
package com.alvara.aghani_khalijia.util;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.alvara.aghani_khalijia.config.MyConfig;

public class Ads {
    /**
     * This Context constructs every ad object and view, and it is also passed to the Facebook
     * native renderer.
     */
    private Context context;

    public Ads(Context context) {
        this.context = context;
    }

    /**
     * A type of "smart", in any letter case, selects 320x280; any other value selects 280x250. A
     * null type throws NullPointerException at equalsIgnoreCase.
     */
    public void loadNatifAdmob(final RelativeLayout rl,final String key, final String type) {
        final NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(context);

        nativeExpressAdView.setAdUnitId(key);
        if (type.equalsIgnoreCase("smart")) {
            nativeExpressAdView.setAdSize(new AdSize(320, 280));
        } else {
            nativeExpressAdView.setAdSize(new AdSize(280, 250));
        }
        // Video creatives in this native ad begin muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        nativeExpressAdView.setVideoOptions(videoOptions);

        // The view enters the container before the request is sent, and this path never changes
        // the container's visibility on load or failure.
        rl.addView(nativeExpressAdView);

        // The video end callback only defers to the superclass behavior.
        VideoController mVideoController = nativeExpressAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });


        // Registering MyConfig.DEVICE_KEY as a test device means that device receives test ads for
        // this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(MyConfig.DEVICE_KEY)
                .build();
        nativeExpressAdView.loadAd(adRequest);
    }

    /**
     * "smart", matched case-insensitively, chooses SMART_BANNER; anything else chooses the
     * standard BANNER size.
     */
    public void loadBannerAdmob(final RelativeLayout rl,final String key, final String type) {
        final AdView adsBannerAdmob = new AdView(context);
        adsBannerAdmob.setAdUnitId(key);
        if (type.equalsIgnoreCase("smart")) {
            adsBannerAdmob.setAdSize(AdSize.SMART_BANNER);
        } else {
            adsBannerAdmob.setAdSize(AdSize.BANNER);
        }
        rl.addView(adsBannerAdmob);

        adsBannerAdmob.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is VISIBLE after a load or an open and GONE after a failure, so a
                // failed banner leaves no empty space.
                rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                rl.setVisibility(View.VISIBLE);
            }

        });


        // Two test devices are registered here: the fixed identifier and MyConfig.DEVICE_KEY.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(MyConfig.DEVICE_KEY)
                .build();
        adsBannerAdmob.loadAd(adRequest);
    }

    /**
     * The interstitial shows itself from onAdLoaded, so display follows the load with no separate
     * show call. Failures and closing take no action, and no reference is kept, so each call loads
     * and shows its own ad.
     */
    public void loadInterstitialAdmob(final String key) {
        final InterstitialAd interstitialAdmob = new InterstitialAd(context);
        interstitialAdmob.setAdUnitId(key);
        interstitialAdmob.setAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int i) {
            }
            @Override
            public void onAdLoaded() {
                interstitialAdmob.show();
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(MyConfig.DEVICE_KEY)
                .build();

        interstitialAdmob.loadAd(adRequest);
    }


    /**
     * A view is rendered with the HEIGHT_120 template only after a successful load and is then
     * appended to the container. On error nothing is added.
     */
    public void loadNatifFacebook(final RelativeLayout rl,final String key) {
        final NativeAd nativeAd = new NativeAd(context, key);
        nativeAd.setAdListener(new AbstractAdListener() {
                                   @Override
                                   public void onAdClicked(Ad ad) {
                                       super.onAdClicked(ad);
                                   }

                                   @Override
                                   public void onAdLoaded(Ad ad) {
                                       super.onAdLoaded(ad);
                                       View adView = com.facebook.ads.NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_120);
                                       rl.addView(adView);
                                   }

                                   @Override
                                   public void onError(Ad ad, AdError adError) {
                                       super.onError(ad, adError);
                                   }
                               }
        );
        nativeAd.loadAd();
    }


    public void loadBannerFacebook(final RelativeLayout rl,final String key) {
        // This banner has a fixed 50 dp height. It is added before loading and has no listener, so
        // the container's visibility is not changed by the outcome.
        final com.facebook.ads.AdView adsBannerFacebook = new com.facebook.ads.AdView(context, key, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        rl.addView(adsBannerFacebook);
        adsBannerFacebook.loadAd();

    }

    /**
     * This interstitial follows the AdMob pattern: it calls show() inside onAdLoaded, and the
     * other callbacks keep the default behavior.
     */
    public void loadInterstitialFacebook(final String key) {
        final com.facebook.ads.InterstitialAd interstitialFacebook = new com.facebook.ads.InterstitialAd(context,key);
        interstitialFacebook.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitialFacebook.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }
        });
        interstitialFacebook.loadAd();
    }


}
