/*
 * Stand-in for the Google Mobile Ads SDK (see MobileAds): a banner view. Its ad server answers a
 * load later on the main looper: loaded for a non-empty ad unit id, failed for an empty one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId = "";
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The managers size and scale the view themselves. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (adListener == null) {
                    return; // destroyed
                }
                if (adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(InterstitialAd.ERROR_CODE_INVALID_REQUEST);
                } else {
                    adListener.onAdLoaded();
                }
            }
        }, InterstitialAd.LATENCY_MS);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
