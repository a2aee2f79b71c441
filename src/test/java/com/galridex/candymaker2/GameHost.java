package com.galridex.candymaker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galridex.gameengine.AdExchangeManager;
import com.galridex.gameengine.AdMobManager;
import com.galridex.gameengine.AdstirManager;
import com.galridex.gameengine.CommonFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What tests and the example share: a fresh start of the game, its clock and what it heard. */
public final class GameHost {

    private GameHost() {
    }

    /** Starts AppActivity with new singletons, as a new process would. */
    public static ActivityController<AppActivity> start() {
        for (Class<?> singleton : new Class<?>[] {AdMobManager.class, AdExchangeManager.class,
                AdstirManager.class, CommonFunction.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Lets ms of the main looper's time pass. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Takes the device off or back on the network that the ad servers answer over. */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The callbacks the game has heard, in order. */
    public static List<String> events() {
        return messages("Game");
    }

    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Asserts an ad view's layout size and scale, and where placed (the ad or its container) stands. */
    public static void assertPlaced(View ad, View placed, int width, int height, float scale, float x, float y) {
        assertEquals(width, ad.getLayoutParams().width);
        assertEquals(height, ad.getLayoutParams().height);
        assertEquals(scale, ad.getScaleX(), 0.001f);
        assertEquals(scale, ad.getScaleY(), 0.001f);
        assertEquals(x, placed.getX(), 0.01f);
        assertEquals(y, placed.getY(), 0.01f);
    }

    /** Asserts a notification of the game's: its texts, both icons, cyberorange, and a tap that opens AppActivity. */
    public static void assertGameNotification(Notification posted, String title, String text) {
        assertEquals(title, shadowOf(posted).getContentTitle());
        assertEquals(text, shadowOf(posted).getContentText());
        assertEquals(R.mipmap.ic_notification_small, posted.getSmallIcon().getResId());
        assertNotNull(posted.getLargeIcon());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.cyberorange), posted.color);
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The FrameLayout that AppActivity sets as content view. */
    public static FrameLayout gameLayout(Activity activity) {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
