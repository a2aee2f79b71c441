/*
 * Robolectric tests for the NotificationCenter receiver. On an intent it posts the notification
 * whose numeric NotifID it carries and removes the NotifTag entry from the list of scheduled
 * notifications. That list lives in CommonFunction._notifList and in the "NotifList" preference,
 * written as "tag,time:" entries. GameHost.start() runs before each test, and receive() builds the
 * intent by hand.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galridex.candymaker2.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private Application app;
    private NotificationManager notifications;
    private SharedPreferences prefs;

    @Before
    public void newProcess() {
        GameHost.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void receive(String notifId, String tag) {
        new NotificationCenter().onReceive(app, new Intent(app, NotificationCenter.class)
                .putExtra("NotifID", notifId).putExtra("NotifMsg", "msg").putExtra("NotifTag", tag));
    }

    @Test
    public void firstAlarmPostsItsNotificationAndDropsItsTag() throws Exception {
        CommonFunction game = CommonFunction.getInstance();
        game.scheduleNotif(app, 7, "Your candy is ready", "daily", 60);
        // The last argument is a delay in seconds. If the daily alarm fires at T, the weekly entry
        // should store T + 60 000 ms (120 s minus 60 s), which the assertions below check.
        game.scheduleNotif(app, 8, "Come back", "weekly", 120);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The earliest alarm is expected to be the 60-second one for id 7. Firing its
        // PendingIntent delivers the broadcast to NotificationCenter.
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, first.getType());
        first.operation.send();
        GameHost.run(0);

        assertEquals(1, shadowOf(notifications).size());
        // The notification is posted under its NotifID, 7, with the title "Game".
        GameHost.assertGameNotification(shadowOf(notifications).getNotification(7), "Game", "Your candy is ready");

        assertEquals(1, game._notifList.size());
        assertEquals("weekly", game._notifList.get(0).first);
        assertEquals(first.getTriggerAtMs() + 60_000, Long.parseLong(game._notifList.get(0).second));
        // Each entry is saved with a trailing colon, so a single entry ends in ":".
        assertEquals("weekly," + game._notifList.get(0).second + ":", prefs.getString("NotifList", null));
    }

    @Test
    public void withoutAListInMemoryTheSavedListIsUsed() {
        prefs.edit().putString("NotifList", "daily,100:weekly,200:").commit();
        // With no list in memory, the saved string is edited directly: removing "daily" from
        // "daily,100:weekly,200:" leaves "weekly,200:", and _notifList stays null.
        receive("7", "daily");
        assertEquals("weekly,200:", prefs.getString("NotifList", null));
        assertNull(CommonFunction.getInstance()._notifList);

        prefs.edit().remove("NotifList").commit();
        receive("8", "weekly");
        // When nothing was saved, the receiver still writes an empty string and still posts its
        // notification.
        assertEquals("", prefs.getString("NotifList", null));
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void missingOrNonNumericNotifIdPostsNothing() {
        prefs.edit().putString("NotifList", "daily,100:").commit();
        receive(null, "daily");
        // A missing NotifID and one that is not a number both post nothing and leave the saved
        // list unchanged.
        receive("seven", "daily");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("daily,100:", prefs.getString("NotifList", null));
        assertTrue(GameHost.messages("NotificationCenter").contains("Intent do not have valid NotifID, return."));
    }
}
