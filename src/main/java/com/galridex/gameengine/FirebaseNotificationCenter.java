/*
 * Handles incoming Firebase Cloud Messaging messages while the static enabled flag is true. A
 * message with a data payload schedules MyJobService through FirebaseJobDispatcher. A message with
 * a notification payload becomes a local notification that opens AppActivity. One message can do
 * both.
 */
package com.galridex.gameengine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galridex.candymaker2.AppActivity;
import com.galridex.candymaker2.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseNotificationCenter extends FirebaseMessagingService {
    /**
     * Package-visible static switch shared by every instance. When it is false, messages are
     * logged and dropped.
     */
    static boolean enabled = true;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!enabled) {
            Log.d("FirebaseNotification", "onMessageReceived return [OFF / no permission]");
            return;
        }

        Log.d("FirebaseNotification", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseNotification", "Message data payload: " + remoteMessage.getData());

            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseNotification", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification());
        }
    }

    private void scheduleJob() {
        // Uses the fixed tag "my-job-tag", so every data message schedules a job under the same
        // tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void showNotification(RemoteMessage.Notification msg) {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT give a pending intent that can be sent only once.
        // CLEAR_TOP brings an existing AppActivity to the front.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_notification_small)
                        .setColor(ContextCompat.getColor(this, R.color.cyberorange))
                        .setContentTitle(msg.getTitle())
                        .setContentText(msg.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ID 0 is fixed, so each new push replaces the notification shown before it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
