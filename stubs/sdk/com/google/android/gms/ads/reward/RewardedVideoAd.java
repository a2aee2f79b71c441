/*
 * Stand-in for the Google Mobile Ads SDK (see MobileAds): a rewarded video, loaded and shown as
 * InterstitialAd is. When the player closes it, it has started, completed and rewarded first.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RewardedVideoAd {

    private final InterstitialAd ad;

    public RewardedVideoAd(Context context) {
        ad = new InterstitialAd(context);
    }

    public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void loadAd(String adUnitId, AdRequest request) {
        ad.setAdUnitId(adUnitId);
        ad.loadAd(request);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /** A load still pending then answers no one. */
    public void destroy(Context context) {
        ad.setAdListener(new AdListener() {
        });
    }
}
