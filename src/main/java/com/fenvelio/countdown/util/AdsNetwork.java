package com.fenvelio.countdown.util;

import android.app.Activity;

/**
 * Stand-in for the ad network: no ad SDK is served here, so these calls show no ad.
 */
public class AdsNetwork {

    public static void googleBannerAds(Activity activity) {
    }

    public static void setNativeAd(Activity activity) {
    }
}
