/* Stand-in for the Google Mobile Ads SDK (see MobileAds): an Ad Manager interstitial, served as InterstitialAd is. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
