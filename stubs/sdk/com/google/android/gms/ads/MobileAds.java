/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad server it talks to
 * can't be had. Only the members that the ad managers call. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** The stand-in's ad server needs no set-up. */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
