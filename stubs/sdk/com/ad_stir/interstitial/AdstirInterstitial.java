/*
 * Stand-in for the Adstir SDK (see common/Dip): a full-screen ad. Its ad server answers a load
 * later on the main looper: onLoad when the device is online, the zone id is non-empty and
 * AdstirVideoAds.init registered the spot, onFailed otherwise. canShow() holds from onLoad until
 * show(), which plays onStart, onFinished and onClose.
 */
package com.ad_stir.interstitial;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdstirInterstitial {

    private static final long LATENCY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private final String zoneId;
    private final int spotNo;
    protected AdstirInterstitialListener listener;
    private boolean loaded = false;

    public AdstirInterstitial(Context context, String zoneId, int spotNo) {
        this.zoneId = zoneId;
        this.spotNo = spotNo;
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setAdstirInterstitialListener(AdstirInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listener == null) {
                    return; // destroyed
                }
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                loaded = network != null && network.isConnected() && AdstirVideoAds.serves(zoneId, spotNo);
                if (loaded) {
                    listener.onLoad(spotNo);
                } else {
                    listener.onFailed(spotNo);
                }
            }
        }, LATENCY_MS);
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                play(spotNo);
            }
        });
    }

    protected void play(int spotNo) {
        listener.onStart(spotNo);
        listener.onFinished(spotNo);
        listener.onClose(spotNo);
    }
}
