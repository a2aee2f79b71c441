/*
 * Robolectric tests that the layers AppActivity builds end up holding the managers' banners. A
 * banner added on the main thread shows in the ad layer, and pause reaches every manager. Banners
 * added from another thread appear once the main looper runs. A second activity, built after the
 * first is destroyed, receives the banners added afterwards.
 */
package com.galridex.candymaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galridex.gameengine.AdExchangeManager;
import com.galridex.gameengine.AdMobManager;
import com.galridex.gameengine.AdstirManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void adLayerShowsAManagersBannerAndPauseReachesTheManagers() {
        ActivityController<AppActivity> controller = GameHost.start();
        RelativeLayout adLayer = (RelativeLayout) GameHost.gameLayout(controller.get()).getChildAt(0);

        AdstirManager.getInstance().addBanner(1, 1, 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
        AdstirManager.getInstance().showBanner(1);
        // Runs a second of main-looper time, so posted work is done before the ad layer is
        // inspected.
        GameHost.run(1000);

        assertEquals(1, adLayer.getChildCount());
        assertEquals(View.VISIBLE, adLayer.getChildAt(0).getVisibility());

        controller.pause();
        // Each manager logs onPause under its own tag, which is how the test sees that
        // AppActivity.onPause forwarded the call.
        assertTrue(GameHost.messages("AdsAdmob").contains("onPause"));
        assertTrue(GameHost.messages("AdsAdExchange").contains("onPause"));
        assertTrue(GameHost.messages("AdsAdstir").contains("onPause"));
    }

    @Test
    public void bannersAddedAndShownFromTheGameThreadAreShown() throws InterruptedException {
        ActivityController<AppActivity> controller = GameHost.start();
        Thread game = new Thread(AppActivityTest::addAndShowABannerOfEachManager);
        game.start();
        game.join();
        assertBannersShown(controller.get());
    }

    @Test
    public void aRecreatedActivityGetsTheManagersBanners() {
        // The singletons are not reset for the second activity, so the same managers have to pick
        // up its layouts through its onCreate.
        GameHost.start().pause().stop().destroy();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        addAndShowABannerOfEachManager();
        assertBannersShown(controller.get());
    }

    private static void addAndShowABannerOfEachManager() {
        AdMobManager.getInstance().addBanner(1, "banner", 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
        AdMobManager.getInstance().showBanner(1);
        AdExchangeManager.getInstance().addBanner(1, "banner", 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
        AdExchangeManager.getInstance().showBanner(1);
        AdstirManager.getInstance().addBanner(1, 1, 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
        AdstirManager.getInstance().showBanner(1);
    }

    /** AdMob's and AdExchange's banners follow the ad layer in the game's layout, Adstir's is in it. */
    private static void assertBannersShown(AppActivity activity) {
        // Runs whatever the managers posted to the main looper, so banners added from another
        // thread are in place before the layout is read.
        GameHost.run(0);
        FrameLayout layout = GameHost.gameLayout(activity);
        ViewGroup adLayer = (ViewGroup) layout.getChildAt(0);
        // The FrameLayout holds the ad layer plus the AdMob and AdExchange banner containers, and
        // the ad layer holds only Adstir's.
        assertEquals(3, layout.getChildCount());
        assertEquals(1, adLayer.getChildCount());
        for (View banner : new View[] {layout.getChildAt(1), layout.getChildAt(2), adLayer.getChildAt(0)}) {
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}
