/*
 * Builds the system notification for one push. Title, text and ticker from the PushModel are
 * rendered as HTML, and tapping the notification sends a broadcast whose intent carries the model
 * as JSON. setIconBitmap must be called before onBuild for a large icon to appear.
 * RemoteViewNotifyListener overrides onBuild but reuses the icon and click-intent helpers.
 */
package com.m4399.gamecenter.plugin.main.manager.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.notify.BaseBuildNotifyListener;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.plugin.utils.ResourceUtils;

/**
 * 推送通知栏
 *
 */
public class PushNotifyListener extends BaseBuildNotifyListener {
    //推送数据
    private PushModel pushModel;
    /**
     * Optional large icon; leaving it null builds the notification without one.
     */
    private Bitmap iconBitmap;

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public PushModel getPushModel() {
        return pushModel;
    }

    public PushNotifyListener(int notificationId, PushModel pushModel) {
        super(notificationId);
        this.pushModel = pushModel;
    }

    /**
     * The notification id doubles as the PendingIntent request code, so each id gets its own
     * pending intent. FLAG_UPDATE_CURRENT replaces the JSON extra when the same id is posted
     * again.
     */
    public Notification onBuild(NotificationCompat.Builder builder) {
        //创建通知包
        builder.setSmallIcon(getNotificationIcon())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(Html.fromHtml(pushModel.getTitle()))
                .setContentText(Html.fromHtml(pushModel.getContent()))
                .setContentIntent(PendingIntent.getBroadcast(BaseApplication.getApplication(), getNotificationId(), getClickReceiverIntent(), PendingIntent.FLAG_UPDATE_CURRENT));

        //设置大图
        if(iconBitmap != null){
            builder.setLargeIcon(iconBitmap);
        }
        // Without heads-up support, a non-empty ticker is shown. With support, the notification is
        // made public and high priority, and ticker and sound are set only when the model asks for
        // heads-up.
        if(!PushPayloadHandler.isSystemSupportHeadsup()){
            if(!TextUtils.isEmpty(pushModel.getTicker())){
                builder.setTicker(Html.fromHtml(pushModel.getTicker()));
            }
        }else{
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setPriority(Notification.PRIORITY_HIGH);
            if(pushModel.isShowHeadsup()){
                builder.setTicker(Html.fromHtml(pushModel.getTicker()));
                builder.setSound((Uri.parse("")));
            }
        }
        return builder.build();
    }

    protected int getNotificationIcon() {
        // API 21 and above use the "ic_notify_lollipop" drawable and older versions use
        // "ic_notify", both looked up by name at runtime.
        boolean useWhiteIcon =(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? ResourceUtils.getIdentifier(BaseApplication.getApplication(), "ic_notify_lollipop", "drawable") : ResourceUtils.getIdentifier(BaseApplication.getApplication(), "ic_notify", "drawable");
    }

    protected Intent getClickReceiverIntent() {
        // PushClickInterceptor.onIntercept reads this same extra key, so the two must stay in
        // step.
        Intent i = new Intent("intent.action.push_notification");
        i.putExtra("com.m4399.gamecenter.extra.push_notification", pushModel.toJson());
        return i;
    }
}
