/*
 * Builds the game's screen as a FrameLayout whose first child is a RelativeLayout ad layer.
 * AdMobManager and AdExchangeManager get the FrameLayout, and AdstirManager gets the inner layer.
 * Each lifecycle step is forwarded to all three managers: after super on resume, and before super
 * on pause and destroy.
 */
package com.galridex.candymaker2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galridex.gameengine.AdExchangeManager;
import com.galridex.gameengine.AdMobManager;
import com.galridex.gameengine.AdstirManager;

/**
 * The game's activity: it lays out the ad layers and hands them to the three ad managers, which
 * the game's C++ side then calls.
 */
public class AppActivity extends Activity {

    static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    static final String ADSTIR_ZONE_ID = "MEDIA-00000000";
    /**
     * Handed to AdstirManager.init with the zone; the tests use spot 1 for banners, 2 for
     * interstitials and 3 for the rewarded video.
     */
    static final int[] ADSTIR_SPOT_NOS = {1, 2, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        RelativeLayout adLayout = new RelativeLayout(this);
        // Added before any manager places a banner, so the ad layer stays child 0 and the banners
        // of AdMob and AdExchange follow it in the FrameLayout.
        frameLayout.addView(adLayout);
        setContentView(frameLayout);

        AdMobManager.getInstance().init(this, frameLayout, ADMOB_APP_ID);
        AdExchangeManager.getInstance().init(this, frameLayout);
        AdstirManager.getInstance().init(this, adLayout, ADSTIR_ZONE_ID, ADSTIR_SPOT_NOS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobManager.getInstance().onResume();
        AdExchangeManager.getInstance().onResume();
        AdstirManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        AdMobManager.getInstance().onPause();
        AdExchangeManager.getInstance().onPause();
        AdstirManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdMobManager.getInstance().onDestroy();
        AdExchangeManager.getInstance().onDestroy();
        AdstirManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
