/* Stand-in for the Adstir SDK (see common/Dip): an interstitial's events. */
package com.ad_stir.interstitial;

public interface AdstirInterstitialListener {

    void onClose(int spotNo);

    void onFailed(int spotNo);

    void onFinished(int spotNo);

    void onLoad(int spotNo);

    void onStart(int spotNo);

    void onStartFailed(int spotNo);
}
