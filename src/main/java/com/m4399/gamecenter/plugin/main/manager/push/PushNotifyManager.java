/*
 * Posts and cancels push notifications through the system NotificationManager, held by a lazily
 * created singleton. Callers pass a PushNotifyListener, which supplies the notification id and
 * builds the Notification from a fresh builder. An appear event with the push type is sent before
 * each post. The two-argument notify posts and then cancels the same id, either at once or after
 * one second.
 */
package com.m4399.gamecenter.plugin.main.manager.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;

/**
 * 通知管理者
 *
 */
public class PushNotifyManager {
    private NotificationManager notificationManager;
    private static PushNotifyManager instance;

    private PushNotifyManager(){
        notificationManager = (NotificationManager) BaseApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PushNotifyManager getInstance(){
        if(instance == null){
            instance = new PushNotifyManager();
        }
        return instance;
    }

    public void notify(PushNotifyListener listener) {
        if(listener == null){
            throw new IllegalArgumentException("PushNotifyListener should not be null.");
        }
        PushModel pushModel = listener.getPushModel();
        // A listener without a model is still posted; only the appear event is skipped.
        if(pushModel != null){
            //推送发放事件
            //第二个参数为type，可做归类搜索
            UMengEventUtils.onEvent("ad_notification_appear", pushModel.getType().getDesc());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getApplication());
        // Exceptions from onBuild or from posting are caught and printed. A
        // RemoteViewNotifyListener without remote views, for example, is not posted, and the
        // caller sees no error.
        try{
            notificationManager.notify(listener.getNotificationId(), listener.onBuild(builder));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示通知
     * @param listener : 配置
     * @param autoCancel : 为true时立即取消，否则在1000ms后取消
     */
    public void notify(final PushNotifyListener listener, boolean autoCancel) {
        notify(listener);
        if(autoCancel){
            notificationManager.cancel(listener.getNotificationId());
        }else {
            // new Handler() binds to the calling thread's Looper, so this branch must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(listener.getNotificationId());
                }
            }, 1000L);
        }
    }

    /**
     * 根据notification id 取消通知
     * @param id
     */
    public void cancel(int id){
        notificationManager.cancel(id);
    }
}
