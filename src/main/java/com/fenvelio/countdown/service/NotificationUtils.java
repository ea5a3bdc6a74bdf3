/*
 * Builds notification builders that show a caller-supplied custom view, open the given
 * PendingIntent when tapped and dismiss themselves once tapped. Both public methods create a
 * Builder and pass it through fill; they differ only in whether a channel id is given.
 */
package com.fenvelio.countdown.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.fenvelio.countdown.R;

/**
 * Builds the reminder notification: the custom view, opening contentIntent and cancelled on tap.
 */
public class NotificationUtils {

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Uses the Builder constructor that takes a channel id; on Android 8 and later a notification
     * needs a channel, and this method does not create one.
     */
    public Notification.Builder getAndroidChannelNotification(PendingIntent contentIntent, String channelId, RemoteViews customView) {
        return fill(new Notification.Builder(context, channelId), contentIntent, customView);
    }

    public Notification.Builder getAndroidNotification(PendingIntent contentIntent, RemoteViews customView) {
        return fill(new Notification.Builder(context), contentIntent, customView);
    }

    private Notification.Builder fill(Notification.Builder builder, PendingIntent contentIntent, RemoteViews customView) {
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContent(customView)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
    }
}
