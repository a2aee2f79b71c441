/*
 * Stand-in for the Adstir SDK (see common/Dip): a rewarded video, loaded and shown as
 * AdstirInterstitial is; its playback adds onReward after onStart.
 */
package com.ad_stir.videoreward;

import android.content.Context;

import com.ad_stir.interstitial.AdstirInterstitial;

public class AdstirVideoReward extends AdstirInterstitial {

    public AdstirVideoReward(Context context, String zoneId, int spotNo) {
        super(context, zoneId, spotNo);
    }

    public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener) {
        this.listener = listener;
    }

    public void showRewardVideo() {
        show();
    }

    @Override
    protected void play(int spotNo) {
        listener.onStart(spotNo);
        ((AdstirVideoRewardListener) listener).onReward(spotNo);
        listener.onFinished(spotNo);
        listener.onClose(spotNo);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
