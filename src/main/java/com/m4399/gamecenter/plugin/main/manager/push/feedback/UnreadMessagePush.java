/*
 * Decides whether an unread-message push, such as a system notice or a friend message, should
 * raise a notification, and if so rewrites it into a generic unread-count notice. It first drops
 * the push while the message screen is in front. Then it filters on the msgType field of the
 * push's extra JSON. Only after both checks does it set the title, content, ticker and type and
 * post the model through the image-notification helper.
 */
package com.m4399.gamecenter.plugin.main.manager.push.feedback;

import android.content.Context;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageActivity;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.NotificationType;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;

/**
 * 处理系统通知，好友消息等
 */
public class UnreadMessagePush {

    public static void onReceivePush(PushModel pushModel, int unreadCount) {
        //如果正在当前页，则不显示
        if (BaseApplication.getApplication() == null ||
                (BaseApplication.getApplication().getCurrentActivity() != null &&
                MessageActivity.class.getName().equals(BaseApplication.getApplication().getCurrentActivity().getClass().getName()))) {
            // The check compares class names, so any MessageActivity in front suppresses the
            // notice. A missing application instance also ends here, before any resource lookup.
            return;
        }
        //检查消息的类型，根据当前设置过滤消息
        boolean isShowNotification = true;
        // Without extra content the type filter is skipped and the notice is shown.
        if (pushModel.getExtContent() != null) {
            // Only "private" is hidden outright. "system" and "notice" follow the user setting
            // stored under IS_NOTIFICATION_SHOW_SYSTEM, and any other value is shown.
            String msgType = JSONUtils.getString("msgType", pushModel.getExtContent());
            if ("private".equals(msgType)) {
                //是私信，这里不显示
                isShowNotification = false;
            } else if ("system".equals(msgType) || "notice".equals(msgType)) {
                //（根据设置选择是否显示）
                isShowNotification = Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_SYSTEM);
            } else {
                //其他类型，直接显示
                isShowNotification = true;
            }
        }
        if (!isShowNotification) {
            return;
        }
        Context context = PluginApplication.getApplication();
        // The count is turned into a string before formatting, e.g. 3 becomes "3". The content the
        // push arrived with is then replaced by a fixed description.
        String title = context.getString(R.string.push_message_noread_title, "" + unreadCount);
        pushModel.setTitle(title);
        pushModel.setContent(context.getString(R.string.push_message_noread_desc));
        pushModel.setTicker(title);
        // The type is forced to MESSAGE_SYSTEM whatever msgType was, so every shown message notice
        // is posted under one push type.
        pushModel.setType(PushType.MESSAGE_SYSTEM);
        PushPayloadHandler.postImagePushNotify(pushModel, NotificationType.NOTIFICATION_RECEIVE_MESSAGE_ALL);
    }
}
