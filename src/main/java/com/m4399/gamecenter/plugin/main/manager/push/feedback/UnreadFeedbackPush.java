/*
 * Turns an incoming feedback-reply push into a notification. It puts the unread count into the
 * title and ticker using a string resource, keeps the content that came with the push, and posts
 * the model through the image-notification helper under the feedback-reply type.
 */
package com.m4399.gamecenter.plugin.main.manager.push.feedback;

import android.content.Context;

import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.NotificationType;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;

/**
 * 处理未读反馈消息
 */
public class UnreadFeedbackPush {
    public static void onReceivePush(PushModel pushModel, int unreadCount) {
        Context context = PluginApplication.getApplication();
        String title = context.getString(R.string.push_feedback_noread_title, unreadCount);
        pushModel.setTitle(title);
        pushModel.setContent(pushModel.getContent());
        // The ticker reuses the formatted title, so both show the same unread count.
        pushModel.setTicker(title);
        PushPayloadHandler.postImagePushNotify(pushModel, NotificationType.NOTIFICATION_FEEDBACK_REPLY);
    }
}
