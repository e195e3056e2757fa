/*
 * Builds and posts a notification from the alarm intent's extras: message text, a sound name or
 * URI, a vibrate flag and an optional image file path. From Android O on, it first makes sure the
 * notification channel exists, because builders there need one. Every alarm posts with id 0, so a
 * new alarm replaces any notification from an earlier one that is still showing.
 */
package org.QuaveTor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Receives the alarms that QuaveTor.SetLocalAlarm schedules and shows their notification, which
 * opens the game.
 */
public class LocalPushAlarm extends BroadcastReceiver {
    static final String CHANNEL_ID = "localpush";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");
        String sound = intent.getStringExtra("sound");
        boolean vibrate = intent.getBooleanExtra("vibrate", false);
        String bigPicture = intent.getStringExtra("bigPicture");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel that already exists only updates it, so repeating this on every
            // alarm is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
            builder = new Notification.Builder(context);

        Intent open = new Intent(context, QuaveTor.class);
        // NEW_TASK is needed to start an activity from a receiver's context, and SINGLE_TOP reuses
        // the game activity when it is already on top.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every alarm updates the same pending
        // intent.
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.icon).setContentTitle(context.getString(R.string.app_name)).setContentText(message)
                .setContentIntent(content).setAutoCancel(true);
        // A missing sound or the word default plays the system notification sound; any other value
        // is parsed as a URI.
        if (sound == null || sound.equals("default"))
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        else
            builder.setSound(Uri.parse(sound));
        if (vibrate)
            builder.setVibrate(new long[]{0, 500});
        if (bigPicture != null)
        {
            Bitmap picture = BitmapFactory.decodeFile(bigPicture);
            // A missing or unreadable file decodes to null, and the notification then stays plain.
            if (picture != null)
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        nm.notify(0, builder.build());
    }
}
