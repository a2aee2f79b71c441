/*
 * Drives one scripted session through all three ad managers, local notifications and a push
 * message. It prints banner positions, readiness flags, the native callbacks the game heard and
 * the posted notifications. Time only moves when GameHost.run advances the main looper, so each
 * run call decides what has loaded or expired by the next step.
 */
package com.galridex.candymaker2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galridex.gameengine.AdExchangeManager;
import com.galridex.gameengine.AdMobManager;
import com.galridex.gameengine.AdstirManager;
import com.galridex.gameengine.CommonFunction;
import com.galridex.gameengine.FirebaseNotificationCenter;
import com.galridex.gameengine.MyJobService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The example run (README): Android's part and the game's, on a 1080x1920 phone. It prints what
 * came back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class GameRun {

    @Test
    public void play() throws Exception {
        ActivityController<AppActivity> controller = GameHost.start();
        ViewGroup layout = GameHost.gameLayout(controller.get());
        ViewGroup adLayer = (ViewGroup) layout.getChildAt(0);

        System.out.println("== banners: added, shown, one hidden again");
        // The banners use the same 640x1136 and 1080x1920 arguments as in the manager tests; only
        // Adstir's passes 300x250 and true as its last flag.
        AdMobManager.getInstance().addBanner(1, "admob-banner", 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
        AdExchangeManager.getInstance().addBanner(2, "adx-banner", 320, 1086, 320, 50, 640, 1136, 1080, 1920, false);
        AdstirManager.getInstance().addBanner(1, 1, 320, 568, 300, 250, 640, 1136, 1080, 1920, true);
        // Lets the three banners load before they are shown, as the manager tests do.
        GameHost.run(1000);
        AdMobManager.getInstance().showBanner(1);
        AdExchangeManager.getInstance().showBanner(2);
        AdstirManager.getInstance().showBanner(1);
        // Hidden straight after being shown, so print reports AdExchange's banner hidden while the
        // other two are visible.
        AdExchangeManager.getInstance().hideBanner(2);
        // AdMob's and AdExchange's containers are children 1 and 2 of the game layout, after the
        // ad layer, in the order they were added; Adstir's sits inside the ad layer.
        print("AdMob", layout.getChildAt(1));
        print("AdExchange", layout.getChildAt(2));
        print("Adstir", adLayer.getChildAt(0));

        System.out.println("== interstitials and videos");
        AdMobManager.getInstance().addInterstitial("admob-inter", true);
        AdExchangeManager.getInstance().addInterstitial("adx-inter", false);
        AdstirManager.getInstance().addInterstitial(2, false);
        AdMobManager.getInstance().loadRewardedVideo("admob-video");
        AdstirManager.getInstance().loadRewardVideo(3);
        // Asked before the video has loaded, so, as the AdMob video test shows, the game hears
        // onAdsVideoFailed here.
        AdMobManager.getInstance().showVideo();
        GameHost.run(1000);
        // An empty id for AdExchange and -1 for Adstir ask whether any interstitial is ready,
        // rather than a given one.
        System.out.println("interstitial ready: AdMob " + AdMobManager.getInstance().isInterstitialReady("admob-inter")
                + ", AdExchange " + AdExchangeManager.getInstance().isInterstitialReady("")
                + ", Adstir " + AdstirManager.getInstance().isInterstitialReady(-1));
        System.out.println("video ready: AdMob " + AdMobManager.getInstance().isVideoReady()
                + ", Adstir " + AdstirManager.getInstance().isVideoReady());
        AdMobManager.getInstance().showInterstitial("admob-inter", true);
        GameHost.run(0);
        // This second show comes right after the first one closed, inside the ten-second gap the
        // manager tests check. It is refused and, being rewarded, reported as
        // onAdsInterstitialFailed.
        AdMobManager.getInstance().showInterstitial("admob-inter", true);
        // Shown non-rewarded, so the game hears onAdsInterstitialStarted and
        // onAdsInterstitialClosed but no reward.
        AdExchangeManager.getInstance().showInterstitial("adx-inter", false);
        GameHost.run(0);
        AdstirManager.getInstance().showInterstitial(2, true);
        GameHost.run(0);
        AdMobManager.getInstance().showVideo();
        GameHost.run(0);
        AdstirManager.getInstance().showVideo();
        GameHost.run(0);
        System.out.println("the game heard: " + GameHost.events());

        System.out.println("== local notifications: two scheduled, the first alarm fires");
        Application app = RuntimeEnvironment.getApplication();
        // Fire times are now plus delaySec × 1000, so 60 becomes now + 60000 ms; _notifList then
        // holds the daily pair before the weekly one.
        CommonFunction.getInstance().scheduleNotif(app, 1, "Your candy is ready", "daily", 60);
        CommonFunction.getInstance().scheduleNotif(app, 2, "Come back", "weekly", 3600);
        System.out.println("pending: " + CommonFunction.getInstance()._notifList);
        GameHost.run(60_000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sends the PendingIntent that scheduleNotif registered, a broadcast aimed at
        // NotificationCenter; run(0) lets it be delivered.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        GameHost.run(0);
        printNotifications(app);
        // Printed again to show how the pending list looks once NotificationCenter has handled the
        // fired alarm.
        System.out.println("pending: " + CommonFunction.getInstance()._notifList);

        System.out.println("== push: one message with a notification and a data payload");
        FirebaseNotificationCenter push = Robolectric.buildService(FirebaseNotificationCenter.class).create().get();
        // Carries a data map as well as a notification, so FirebaseNotificationCenter both posts a
        // notification and schedules MyJobService for the data.
        push.onMessageReceived(new RemoteMessage("push-server", Collections.singletonMap("gift", "candy"),
                new RemoteMessage.Notification("Sale", "Candy half price today")));
        printNotifications(app);
        // The scheduled job shows up as a started service intent, which is then used to start
        // MyJobService so its log line can be read back.
        Intent job = shadowOf(app).getNextStartedService();
        System.out.println("started: " + job.getComponent().getShortClassName());
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        System.out.println("the job said: " + GameHost.messages("MyJobService"));

        System.out.println("== pause and destroy");
        // After destroy, isInterstitialReady("") prints false because destroy empties the
        // managers' lists, as the destroy tests check.
        controller.pause().stop().destroy();
        System.out.println("AdMob: " + GameHost.messages("AdsAdmob").contains("onPause")
                + ", AdExchange: " + GameHost.messages("AdsAdExchange").contains("onPause")
                + ", Adstir: " + GameHost.messages("AdsAdstir").contains("onPause") + " paused; "
                + "interstitials left: " + AdMobManager.getInstance().isInterstitialReady(""));
    }

    /**
     * Adds the ad's offset inside its container to the container's own position, giving where the
     * ad stands in its parent layout.
     */
    private static void print(String manager, View container) {
        View ad = ((ViewGroup) container).getChildAt(0);
        System.out.printf("%s banner: %s at (%.0f, %.0f), %dx%d px, scale %.3f%n", manager,
                container.getVisibility() == View.VISIBLE ? "visible" : "hidden",
                container.getX() + ad.getX(), container.getY() + ad.getY(),
                ad.getLayoutParams().width, ad.getLayoutParams().height, ad.getScaleX());
    }

    private static void printNotifications(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("posted: \"" + shadowOf(n).getContentTitle() + "\" / \""
                    + shadowOf(n).getContentText() + "\"");
        }
    }
}
