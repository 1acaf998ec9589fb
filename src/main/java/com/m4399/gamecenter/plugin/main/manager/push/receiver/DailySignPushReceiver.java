/*
 * Builds a daily sign-in reminder when the sign-in push arrives and posts it through the
 * image-notification helper under the daily-sign type. The payload is only logged; the title and
 * content come entirely from fixed string resources.
 */
package com.m4399.gamecenter.plugin.main.manager.push.receiver;

import android.content.Context;

import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.NotificationType;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;

import timber.log.Timber;

public class DailySignPushReceiver extends PushReceiver {
    @Override
    public void onReceivePush(String content) {
        Timber.d("收到签到通知：%s", content);
        Context context = PluginApplication.getApplication();
        PushModel pushModel = new PushModel();
        pushModel.setType(PushType.DAILY_SIGN);
        pushModel.setTitle(context.getString(R.string.daily_sign_notify_title));
        pushModel.setContent(context.getString(R.string.daily_sign_notify_content));
        // No ticker is set on this model, only its type, title and content.
        PushPayloadHandler.postImagePushNotify(pushModel, NotificationType.NOTIFICATION_DAILY_SIGN);
    }
}
