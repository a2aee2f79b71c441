/*
 * Robolectric tests of AdExchangeManager inside a freshly started AppActivity at xxhdpi. They
 * cover banner visibility, placement and scale on a phone and a tablet, and retries of failed
 * banner loads. They also cover the interstitial cycle: loading, readiness, the callbacks the game
 * hears, a ten-second refusal after a close, and clearing on destroy.
 */
package com.galridex.gameengine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galridex.candymaker2.AppActivity;
import com.galridex.candymaker2.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdExchangeManagerTest {

    private ActivityController<AppActivity> controller;
    private AdExchangeManager ads;

    @Before
    public void startGame() {
        controller = GameHost.start();
        ads = AdExchangeManager.getInstance();
    }

    private ViewGroup addBanner(String unitId, float screenXpt, float screenYpt) {
        ads.addBanner(1, unitId, 320, 50, 320, 50, 640, 1136, screenXpt, screenYpt, false);
        FrameLayout layout = GameHost.gameLayout(controller.get());
        // AdExchange appends its banner container to the game layout, so the last child is the one
        // just added.
        return (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void bannerIsAddedHiddenThenShownAndHiddenAtItsPlaceAndScale() {
        ViewGroup container = addBanner("banner", 1080, 1920);
        GameHost.run(1000);
        assertEquals(View.INVISIBLE, container.getVisibility());

        ads.showBanner(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        ads.hideBanner(1);
        assertEquals(View.INVISIBLE, container.getVisibility());

        // 320 dp is 960 px at xxhdpi's density of 3, so 960 × 1.125 gives the 1080-px width; 150 ×
        // 1.125 = 168.75, and the layout keeps 168.
        GameHost.assertPlaced(container.getChildAt(0), container, 1080, 168, 1.125f, 0f, 1751.49f);
    }

    @Test
    public void tabletBannerScalesByHeight() {
        ViewGroup container = addBanner("banner", 1536, 2048);
        // Against the 640x1136 reference, 1536/640 = 2.4 but 2048/1136 ≈ 1.803, so height is the
        // smaller factor. The scale 1.201 stands to the phone's 1.125 as 1.803 to 1080/640 =
        // 1.6875. 960 × 1.2019 ≈ 1153.8, and the layout keeps 1153.
        GameHost.assertPlaced(container.getChildAt(0), container, 1153, 180, 1.201f, 192f, 1867.86f);
    }

    @Test
    public void failedBannerLoadsAreRetriedUntilPaused() {
        // With an empty unit id every load fails; four failures are logged within two seconds, and
        // after pause exactly one more arrives in five.
        addBanner("", 1080, 1920);
        GameHost.run(2000);
        String failed = "AdExchangeBanner onAdFailedToLoad bannerId [1] unitId []";
        int failures = Collections.frequency(GameHost.messages("AdsAdExchange"), failed);
        assertEquals(4, failures);

        controller.pause();
        GameHost.run(5000);
        assertEquals(failures + 1, Collections.frequency(GameHost.messages("AdsAdExchange"), failed));
    }

    @Test
    public void rewardedInterstitialIsReadyThenStartsRewardsAndCloses() {
        ads.addInterstitial("inter", true);
        assertFalse(ads.isInterstitialReady(""));
        GameHost.run(1000);
        assertTrue(ads.isInterstitialReady("inter"));
        assertTrue(ads.isInterstitialReady(""));
        // An empty id matches any loaded interstitial, while an id never added gives false.
        assertFalse(ads.isInterstitialReady("other"));

        ads.showInterstitial("inter", true);
        GameHost.run(0);
        // onAdsInterstitialReady is heard because this interstitial was added rewarded; the tests
        // that add with false hear no such callback.
        assertEquals(asList("onAdsInterstitialReady", "onAdsInterstitialStarted",
                "onAdsInterstitialReward", "onAdsInterstitialClosed"), GameHost.events());
    }

    @Test
    public void interstitialThatFailedToLoadOfflineLoadsOnceOnline() {
        GameHost.setOnline(false);
        ads.addInterstitial("inter", false);
        GameHost.run(1000);
        assertFalse(ads.isInterstitialReady("inter"));

        GameHost.setOnline(true);
        GameHost.run(1000);
        assertTrue(ads.isInterstitialReady("inter"));
    }

    @Test
    public void onlyRewardedShowsReportRewardOrFailure() {
        ads.addInterstitial("inter", false);
        // Shown before it loaded and not rewarded, so the game hears nothing; the rewarded show of
        // the unloaded "other" reports onAdsInterstitialFailed instead.
        ads.showInterstitial("inter", false);
        GameHost.run(1000);
        ads.showInterstitial("inter", false);
        GameHost.run(0);
        ads.addInterstitial("other", false);
        ads.showInterstitial("other", true);
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed",
                "onAdsInterstitialFailed"), GameHost.events());
    }

    @Test
    public void interstitialIsRefusedForTenSecondsAfterAClose() {
        ads.addInterstitial("inter", false);
        GameHost.run(1000);
        ads.showInterstitial("inter", false);
        GameHost.run(9000);
        assertTrue(ads.isInterstitialReady("inter"));

        // Nine seconds after the close the interstitial counts as ready, yet this rewarded show is
        // refused with onAdsInterstitialFailed; one more second makes ten, and the next show
        // plays.
        ads.showInterstitial("inter", true);
        GameHost.run(1000);
        ads.showInterstitial("inter", true);
        GameHost.run(0);
        assertEquals(asList("onAdsInterstitialStarted", "onAdsInterstitialClosed",
                "onAdsInterstitialFailed", "onAdsInterstitialStarted", "onAdsInterstitialReward",
                "onAdsInterstitialClosed"), GameHost.events());
    }

    @Test
    public void destroyEmptiesTheLists() {
        ViewGroup container = addBanner("banner", 1080, 1920);
        ads.addInterstitial("inter", false);
        GameHost.run(1000);

        controller.pause().stop().destroy();
        // After destroy the banner list is empty, so showing id 1 leaves the old container
        // invisible.
        ads.showBanner(1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(ads.isInterstitialReady(""));
    }
}
