/*
 * Robolectric tests of AdstirManager, whose banners live inside AppActivity's ad layer and whose
 * ads are named by spot numbers instead of unit ids. They cover banner visibility and scale,
 * interstitial and rewarded-video cycles, and clearing on destroy. Queries for any interstitial
 * use -1 where the other managers use an empty id.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galridex.candymaker2.AppActivity;
import com.galridex.candymaker2.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdstirManagerTest {

    private ActivityController<AppActivity> controller;
    private AdstirManager ads;

    @Before
    public void startGame() {
        controller = GameHost.start();
        ads = AdstirManager.getInstance();
    }

    private ViewGroup addBanner(float refAdHeight, float screenWidth, float screenHeight) {
        ads.addBanner(1, 1, 320, 50, 320, refAdHeight, 640, 1136, screenWidth, screenHeight, false);
        ViewGroup adLayer = (ViewGroup) GameHost.gameLayout(controller.get()).getChildAt(0);
        // Adstir's banners go into the ad layer, child 0 of the game layout, with the newest last.
        return (ViewGroup) adLayer.getChildAt(adLayer.getChildCount() - 1);
    }

    @Test
    public void bannerIsAddedHiddenThenShownAndHiddenAtItsScale() {
        ViewGroup container = addBanner(100, 1080, 1920);
        // Invisible straight after being added, with no looper time run.
        assertEquals(View.INVISIBLE, container.getVisibility());

        ads.showBanner(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        ads.hideBanner(1);
        assertEquals(View.INVISIBLE, container.getVisibility());

        // A 320x100 reference is a 320x100 view, 960x300 px at xxhdpi.
        View view = container.getChildAt(0);
        // Unlike the other managers, the position is read from the ad view itself, not its
        // container; 300 px × 1.125 = 337.5, and the layout keeps 337.
        GameHost.assertPlaced(view, view, 1080, 337, 1.125f, 67.5f, 20.81f);
    }

    @Test
    public void tabletBannerScalesByHeight() {
        View view = addBanner(50, 1536, 2048).getChildAt(0);
        // 2048/1136 ≈ 1.803 is below 1536/640 = 2.4, so height governs. With scale 1.202, 960 ×
        // 1.202 ≈ 1153.9 and 150 × 1.202 ≈ 180.3, which keep 1153 and 180.
        GameHost.assertPlaced(view, view, 1153, 180, 1.202f, 115.98f, 18.03f);
    }

    @Test
    public void rewardedInterstitialIsReadyThenStartsRewardsAndCloses() {
        ads.addInterstitial(2, true);
        assertFalse(ads.isInterstitialReady(-1));
        GameHost.run(1000);
        assertTrue(ads.isInterstitialReady(2));
        // -1 matches any ready interstitial; spot 3 was never added as one, so it gives false.
        assertTrue(ads.isInterstitialReady(-1));
        assertFalse(ads.isInterstitialReady(3));

        ads.showInterstitial(2, true);
        GameHost.run(0);
        // onAdsInterstitialReady is heard because spot 2 was added rewarded.
        assertEquals(asList("onAdsInterstitialReady", "onAdsInterstitialStarted",
                "onAdsInterstitialReward", "onAdsInterstitialClosed"), GameHost.events());
    }

    @Test
    public void interstitialThatFailedToLoadOfflineLoadsOnceOnline() {
        GameHost.setOnline(false);
        ads.addInterstitial(2, false);
        GameHost.run(1000);
        assertFalse(ads.isInterstitialReady(2));

        GameHost.setOnline(true);
        GameHost.run(1000);
        assertTrue(ads.isInterstitialReady(2));
    }

    @Test
    public void onlyRewardedShowsReportRewardOrFailure() {
        ads.addInterstitial(2, false);
        // Shown unloaded and not rewarded, so nothing is heard; the rewarded show of unloaded spot
        // 3 reports onAdsInterstitialFailed.
        ads.showInterstitial(2, false);
        GameHost.run(1000);
        ads.showInterstitial(2, false);
        GameHost.run(0);
        ads.addInterstitial(3, false);
        ads.showInterstitial(3, true);
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed",
                "onAdsInterstitialFailed"), GameHost.events());
    }

    @Test
    public void rewardedVideoFailsBeforeItLoadsThenStartsRewardsAndCloses() {
        ads.loadRewardVideo(3);
        // Asked before spot 3 has loaded, so onAdsVideoFailed is heard ahead of onAdsVideoReady.
        ads.showVideo();
        assertFalse(ads.isVideoReady());
        GameHost.run(1000);
        assertTrue(ads.isVideoReady());

        ads.showVideo();
        GameHost.run(0);
        assertEquals(asList("onAdsVideoFailed", "onAdsVideoReady", "onAdsVideoStarted",
                "onAdsVideoReward", "onAdsVideoClosed"), GameHost.events());
    }

    @Test
    public void destroyEmptiesTheLists() {
        ViewGroup container = addBanner(50, 1080, 1920);
        ads.addInterstitial(2, false);
        ads.loadRewardVideo(3);
        GameHost.run(1000);

        controller.pause().stop().destroy();
        // Destroy emptied the lists, so spot 1's old container stays invisible, and no
        // interstitial or video is ready.
        ads.showBanner(1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(ads.isInterstitialReady(-1));
        assertFalse(ads.isVideoReady());
    }
}
