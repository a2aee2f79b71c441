package com.galridex.candymaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.galridex.gameengine.AdstirManager;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        GameHost.run(1000);

        assertEquals(1, adLayer.getChildCount());
        assertEquals(View.VISIBLE, adLayer.getChildAt(0).getVisibility());

        controller.pause();
        assertTrue(GameHost.messages("AdsAdmob").contains("onPause"));
        assertTrue(GameHost.messages("AdsAdExchange").contains("onPause"));
        assertTrue(GameHost.messages("AdsAdstir").contains("onPause"));
    }
}
