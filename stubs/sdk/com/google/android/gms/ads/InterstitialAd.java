/*
 * Stand-in for the Google Mobile Ads SDK (see MobileAds): a full-screen ad. Its ad server answers
 * a load later on the main looper: loaded for a non-empty ad unit id, failed for an empty one.
 * show() of a loaded ad opens it, and the player closes it later; then it is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** How long the ad server takes to answer a load. */
    static final long LATENCY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    protected void load() {
        handler.postDelayed(new Runnable() {
            public void run() {
                loaded = !adUnitId.isEmpty();
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        }, LATENCY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onAdOpened();
        handler.post(new Runnable() {
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
