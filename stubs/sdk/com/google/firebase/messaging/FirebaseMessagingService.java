/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves; the push server can't be
 * had. The push service delivers a message by calling onMessageReceived. See README.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
