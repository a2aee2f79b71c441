/*
 * Stand-in for the game's native library (its C++ side), which is not rebuilt: a Robolectric
 * shadow of CommonFunction whose natives log the callback's name at INFO under the tag "Game".
 * Compiled with the tests; src/test/resources/robolectric.properties names it. See README.
 */
package com.galridex.gamelib;

import android.util.Log;

import com.galridex.gameengine.CommonFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CommonFunction.class)
public class ShadowCommonFunction {

    private static void hear(String callback) {
        Log.i("Game", callback);
    }

    @Implementation
    protected static void onAdsVideoReady() {
        hear("onAdsVideoReady");
    }

    @Implementation
    protected static void onAdsVideoStarted() {
        hear("onAdsVideoStarted");
    }

    @Implementation
    protected static void onAdsVideoReward() {
        hear("onAdsVideoReward");
    }

    @Implementation
    protected static void onAdsVideoClosed() {
        hear("onAdsVideoClosed");
    }

    @Implementation
    protected static void onAdsVideoFailed() {
        hear("onAdsVideoFailed");
    }

    @Implementation
    protected static void onAdsInterstitialReady() {
        hear("onAdsInterstitialReady");
    }

    @Implementation
    protected static void onAdsInterstitialStarted() {
        hear("onAdsInterstitialStarted");
    }

    @Implementation
    protected static void onAdsInterstitialReward() {
        hear("onAdsInterstitialReward");
    }

    @Implementation
    protected static void onAdsInterstitialClosed() {
        hear("onAdsInterstitialClosed");
    }

    @Implementation
    protected static void onAdsInterstitialFailed() {
        hear("onAdsInterstitialFailed");
    }
}
