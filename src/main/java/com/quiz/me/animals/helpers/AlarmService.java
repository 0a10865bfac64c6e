/*
 * Schedules a daily reminder and shows it. An instance built with a Context calls startAlarm,
 * which registers an inexact repeating RTC_WAKEUP alarm whose first run is one day from now. When
 * the alarm fires, the system creates this receiver through the no-argument constructor and calls
 * onReceive. onReceive posts a notification, and tapping it opens MainActivity. Only the
 * one-argument constructor sets the context field, so only such an instance can call startAlarm.
 */
package com.quiz.me.animals.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quiz.me.animals.MainActivity;
import com.quiz.me.animals.R;

/**
 * The daily reminder. startAlarm schedules a repeating alarm whose broadcast comes back to this
 * receiver, which posts a notification that opens the start screen.
 */
public class AlarmService extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    private Context context;

    /**
     * The system creates receivers through a public no-argument constructor; instances made this
     * way leave context null.
     */
    public AlarmService() {
    }

    public AlarmService(Context context) {
        this.context = context;
    }

    public void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmService.class);
        // Request code 0 and the same explicit intent yield a matching PendingIntent on each call,
        // so calling startAlarm again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from Android O on. Creating a channel with an existing id only updates
        // it, so doing this on every broadcast does not pile up channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A fixed id means a new reminder replaces one that is still showing instead of stacking
        // beside it.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
