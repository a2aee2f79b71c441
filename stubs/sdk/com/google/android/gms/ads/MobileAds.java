/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad server it talks to
 * can't be had. Only the members that the ad managers call. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static String appId;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
