/* Stand-in for the Adstir SDK (see common/Dip): a rewarded video's events. */
package com.ad_stir.videoreward;

import com.ad_stir.interstitial.AdstirInterstitialListener;

public interface AdstirVideoRewardListener extends AdstirInterstitialListener {

    void onReward(int spotNo);

    void onRewardCanceled(int spotNo);
}
