package com.galridex.gameengine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide bridge to the game's C++ side. The ad managers report through the native
 * callbacks, which the game's native library implements; local notifications are scheduled here
 * and listed in _notifList until NotificationCenter posts them.
 */
public class CommonFunction {

    private static CommonFunction instance = null;

    /** Pending local notifications as (tag, fire time in ms); null until this process schedules one. */
    public List<Pair<String, String>> _notifList = null;

    private CommonFunction() {

    }

    public static synchronized CommonFunction getInstance() {

        if (instance == null) {
            instance = new CommonFunction();
        }

        return instance;
    }

    public static native void onAdsVideoReady();
    public static native void onAdsVideoStarted();
    public static native void onAdsVideoReward();
    public static native void onAdsVideoClosed();
    public static native void onAdsVideoFailed();
    public static native void onAdsInterstitialReady();
    public static native void onAdsInterstitialStarted();
    public static native void onAdsInterstitialReward();
    public static native void onAdsInterstitialClosed();
    public static native void onAdsInterstitialFailed();

    /**
     * Sets an alarm that reaches NotificationCenter after delaySec seconds, and keeps tag in
     * _notifList and in the "NotifList" preference, in the format [notif1tag,notif1time:...].
     */
    public void scheduleNotif(Context context, int notifId, String msg, String tag, int delaySec) {

        long fireTime = System.currentTimeMillis() + delaySec * 1000L;

        Intent intent = new Intent(context, NotificationCenter.class);
        intent.putExtra("NotifID", String.valueOf(notifId));
        intent.putExtra("NotifMsg", msg);
        intent.putExtra("NotifTag", tag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntent);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (_notifList == null) {
            _notifList = new ArrayList<>();
            String notifList = mPrefs.getString("NotifList", "");
            if (!notifList.isEmpty()) {
                for (String s : notifList.split(":")) {
                    String[] notifTagTime = s.split(",");
                    _notifList.add(new Pair<>(notifTagTime[0], notifTagTime[1]));
                }
            }
        }
        _notifList.add(new Pair<>(tag, String.valueOf(fireTime)));

        StringBuilder notifListbd = new StringBuilder();
        for (Pair<String, String> notif : _notifList) {
            notifListbd.append(notif.first).append(",").append(notif.second).append(":");
        }
        mPrefs.edit().putString("NotifList", notifListbd.toString()).apply();
    }
}
