package com.m4399.framework.manager.notify;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

/**
 * Stands in for the host's framework: builds one notification, shown under its id.
 */
public abstract class BaseBuildNotifyListener {
    private final int mNotificationId;

    public BaseBuildNotifyListener(int notificationId) {
        mNotificationId = notificationId;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public abstract Notification onBuild(NotificationCompat.Builder builder);
}
