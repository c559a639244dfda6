/*
 * Builds one ongoing notification in the constructor that shows a title and description and opens
 * SplashActivity when tapped. showNotification posts it and cancel removes it, both under the
 * fixed id 1, so the two calls address the same entry.
 */
package com.pelradex.simplekey.ui.componentBuilder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.splash.SplashActivity;

public class NotificationBuilder {

    private NotificationManager manager;
    /**
     * Static, so each new NotificationBuilder replaces the notification that every instance posts.
     */
    private static Notification notification;
    private static final String CHANNEL_ID = "key_day";
    private static final String CHANNEL_NAME = "key_day";

    public NotificationBuilder(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0,
                new Intent(context, SplashActivity.class),
                0);
        NotificationCompat.Builder builder;
        // Channels are needed from Android O: the channel is created before the builder that names
        // it, and below O the channel-less builder constructor is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon_notice)
                .setContentTitle(context.getString(R.string.text_notice_title))
                .setContentText(context.getString(R.string.text_notice_desc))
                .setContentIntent(pendingIntent);
        notification = builder.build();
        // Plain assignment replaces all flags the builder set with FLAG_ONGOING_EVENT alone, which
        // keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    public void showNotification() {
        manager.notify(1, notification);
    }

    public void cancel() {
        manager.cancel(1);
    }
}
