/*
 * Stand-in for the Google Mobile Ads SDK (see MobileAds): a full-screen ad. Its ad server answers
 * a load later on the main looper: loaded for a non-empty ad unit id, failed for an empty one or
 * while the device is offline.
 * show() of a loaded ad opens it, and the player closes it later; then it is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    static final int ERROR_CODE_INVALID_REQUEST = 1;
    static final int ERROR_CODE_NETWORK_ERROR = 2;
    /** How long the ad server takes to answer a load. */
    static final long LATENCY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                    return;
                }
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
