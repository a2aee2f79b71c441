/*
 * Robolectric tests for how FirebaseNotificationCenter handles a push message. A message with a
 * notification payload should post a notification, and a message with a data map should start
 * MyJobService. Each test hands a hand-built RemoteMessage to a fresh service made in
 * createService. posted() checks that exactly one notification is showing and returns it.
 * Robolectric records started services without running them, so the data test runs MyJobService
 * itself to see the job execute. The static enabled switch is shared by every test, so the test
 * that turns it off turns it back on.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galridex.candymaker2.GameHost;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationCenterTest {

    private static final Map<String, String> NO_DATA = Collections.emptyMap();
    /**
     * Messages built with this one-entry map are expected to start MyJobService, while NO_DATA
     * messages are expected to start nothing.
     */
    private static final Map<String, String> DATA = Collections.singletonMap("gift", "candy");

    private Application app;
    private FirebaseNotificationCenter service;

    @Before
    public void createService() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(FirebaseNotificationCenter.class).create().get();
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Requiring a count of exactly one is what lets the first test prove replacement: a
        // second, separate notification would fail here.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void notificationPayloadIsPostedAndReplacesThePrevious() {
        service.onMessageReceived(new RemoteMessage("server", NO_DATA, new RemoteMessage.Notification("Old", "old")));
        // The second message must replace the first rather than add to it, because posted()
        // accepts only one notification.
        service.onMessageReceived(new RemoteMessage("server", NO_DATA, new RemoteMessage.Notification("Sale", "Candy half price")));

        GameHost.assertGameNotification(posted(), "Sale", "Candy half price");
        // Neither message has data, so no service may have been started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dataPayloadStartsMyJobServiceWhichRunsTheJob() {
        service.onMessageReceived(new RemoteMessage("server", DATA, null));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), started.getComponent().getClassName());
        // startCommand makes JobService.onStartCommand read the intent's tag and call onStartJob,
        // which is what logs the expected line.
        Robolectric.buildService(MyJobService.class, started).create().startCommand(0, 1);
        assertEquals("Performing job my-job-tag", GameHost.messages("MyJobService").get(0));
    }

    @Test
    public void messageWithBothPayloadsPostsAndStarts() {
        service.onMessageReceived(new RemoteMessage("server", DATA, new RemoteMessage.Notification("Sale", "body")));

        assertEquals("Sale", shadowOf(posted()).getContentTitle());
        assertEquals(MyJobService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void whileDisabledNothingIsPostedOrStarted() {
        // Restored in finally so that a throwing call cannot leave the service disabled for later
        // tests.
        FirebaseNotificationCenter.enabled = false;
        try {
            service.onMessageReceived(new RemoteMessage("server", DATA, new RemoteMessage.Notification("Sale", "body")));
        } finally {
            FirebaseNotificationCenter.enabled = true;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
