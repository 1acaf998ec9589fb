/*
 * Variant of PushNotifyListener that draws the notification with caller-supplied RemoteViews
 * instead of title and text, keeping the same icon and broadcast click intent. setRemoteViews must
 * be called before the build. Its ticker is set as plain text rather than parsed as HTML, and no
 * large icon or heads-up settings are applied.
 */
package com.m4399.gamecenter.plugin.main.manager.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;

/**
 * 自定义remote view
 *
 */
public class RemoteViewNotifyListener extends PushNotifyListener {
    private RemoteViews remoteViews;

    public void setRemoteViews(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public RemoteViewNotifyListener(int notificationId, PushModel pushModel) {
        super(notificationId, pushModel);
    }

    @Override
    public Notification onBuild(NotificationCompat.Builder builder) {
        if(remoteViews == null){
            throw new IllegalArgumentException("You must call setRemoteViews first.");
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getApplication(),
                getNotificationId(), getClickReceiverIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContent(remoteViews);

        if(!TextUtils.isEmpty(getPushModel().getTicker())){
            builder.setTicker(getPushModel().getTicker());
        }

        Notification notification = builder.build();
        // The views are also assigned directly to the built notification's contentView field, in
        // addition to builder.setContent.
        notification.contentView = remoteViews;

        return notification;
    }
}
