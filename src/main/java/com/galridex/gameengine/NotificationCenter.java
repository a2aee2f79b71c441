/*
 * A broadcast receiver that turns a scheduled local alarm into a notification and then drops that
 * alarm from the saved pending list. The intent carries the NotifID, NotifMsg and NotifTag extras.
 * The pending list is taken from CommonFunction's _notifList when it exists, and otherwise rebuilt
 * from the NotifList preference. In both cases the first entry whose tag contains NotifTag is
 * removed and the list is saved back.
 */
package com.galridex.gameengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;

import com.galridex.candymaker2.AppActivity;
import com.sdkbox.plugin.review.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter extends BroadcastReceiver {
    /**
     * Static, so it holds the ID of the last alarm received and is shared by every receiver
     * instance.
     */
    static int notifId;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // get NotifID
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so a
            // missing or bad NotifID ends the broadcast without a notification.
            notifId = Integer.valueOf(intent.getStringExtra("NotifID"));
        } catch(NumberFormatException nfe) {
            Log.e("NotificationCenter", "Intent do not have valid NotifID, return.");
            return;
        }
        Log.d("NotificationCenter", "NotifID " + notifId);

        // get NotifMsg
        String msg = intent.getStringExtra("NotifMsg");
        Log.d("NotificationCenter", "NotifMsg " + msg);

        // get NotifTag
        String tag = intent.getStringExtra("NotifTag");
        Log.d("NotificationCenter", "NotifTag " + tag);

        Log.d("NotificationCenter", "Received. Ready to notify.");

        Intent activityIntent = new Intent(context, AppActivity.class);
        activityIntent.putExtra("NotificationCenter", true);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // notifId is the request code and FLAG_CANCEL_CURRENT is set, so each ID keeps its own
        // pending intent and a repeated ID replaces the earlier one. SINGLE_TOP with CLEAR_TOP
        // reuses a running AppActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifId, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title comes from app_name in the imported com.sdkbox.plugin.review.R, while the
        // icons and colour use the app's own R.
        Notification notifItem = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        com.galridex.candymaker2.R.mipmap.ic_launcher))
                .setSmallIcon(com.galridex.candymaker2.R.mipmap.ic_notification_small)
                .setColor(ContextCompat.getColor(context, com.galridex.candymaker2.R.color.cyberorange))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .build();
        // Posting with an ID already on screen replaces that notification.
        notifManager.notify(notifId, notifItem);

        // Iteration and remove notifItem from list
        if (CommonFunction.getInstance()._notifList != null) {
            for (Pair<String, String> notif : CommonFunction.getInstance()._notifList) {
                // Uses contains, not equals, so tag "a" also matches a stored "ab". Only the first
                // match is removed, and the break ends the loop at once so iteration does not go
                // on over the changed list.
                if (notif.first.contains(tag)) {
                    CommonFunction.getInstance()._notifList.remove(notif);
                    break;
                }
            }
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // save notif list to SharedPreferences, in the format of [notif1tag,notif1time:notif2tag,notif2time:...]
            StringBuilder notifListbd = new StringBuilder();
            // Each entry is written with a trailing ':'. For example, [(a,100),(b,200)] becomes
            // "a,100:b,200:".
            for (Pair<String, String> notif : CommonFunction.getInstance()._notifList) {
                notifListbd.append(notif.first);
                notifListbd.append(",");
                notifListbd.append(notif.second);
                notifListbd.append(":");
            }
            // apply saves in the background and does not report failures.
            mPrefs.edit().putString("NotifList", notifListbd.toString()).apply();
        }
        else { // load notif list from SharedPreferences
            // The rebuilt list lives only in this method, and CommonFunction's _notifList stays
            // null.
            List<Pair<String, String>> savedNotifList = new ArrayList<>();

            // read notifList pref
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String notifList = mPrefs.getString("NotifList", "");
            if (!notifList.isEmpty()) { // avoid case of empty string
                // notifList is in the format of [notif1tag,notif1time:notif2tag,notif2time:...]
                String[] notifs = notifList.split(":");
                for (String s : notifs) {
                    String[] notifTagTime = s.split(",");
                    // Each piece is split on ',' into a tag (first) and a time (second).
                    savedNotifList.add(new Pair<>(notifTagTime[0], notifTagTime[1]));
                }
            }

            // Iteration and remove notifItem from list
            for (Pair<String, String> notif : savedNotifList) {
                // Same contains match as above: the first tag containing NotifTag is removed, then
                // the loop stops.
                if (notif.first.contains(tag)) {
                    savedNotifList.remove(notif);
                    break;
                }
            }

            // save notif list to SharedPreferences, in the format of [notif1tag,notif1time:notif2tag,notif2time:...]
            StringBuilder notifListbd = new StringBuilder();
            for (Pair<String, String> notif : savedNotifList) {
                notifListbd.append(notif.first);
                notifListbd.append(",");
                notifListbd.append(notif.second);
                notifListbd.append(":");
            }
            // Writes back in the same tag,time: form. When the only entry is removed, an empty
            // string is stored, which the isEmpty check above treats as an empty list.
            mPrefs.edit().putString("NotifList", notifListbd.toString()).apply();
        }
    }
}
