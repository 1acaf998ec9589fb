/*
 * Ignores the push content and posts a new-user zone notification through the image-notification
 * helper under the new-user-zone type. Its title and content come from string resources, and its
 * ticker is copied from the title.
 */
package com.m4399.gamecenter.plugin.main.manager.push.receiver;

import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.NotificationType;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;

/**
 * 新用户专区流程
 */
public class NewUserZonePushReceiver extends PushReceiver {
    @Override
    public void onReceivePush(String content) {
        PushModel pushModel = new PushModel();
        pushModel.setType(PushType.NEW_USER_ZONE);
        pushModel.setTitle(PluginApplication.getApplication().getString(R.string.new_user_push_title));
        pushModel.setContent(PluginApplication.getApplication().getString(R.string.new_user_push_content));
        // The ticker is read back from the model, so this line must follow setTitle.
        pushModel.setTicker(pushModel.getTitle());
        PushPayloadHandler.postImagePushNotify(pushModel, NotificationType.NOTIFICATION_NEW_USER_ZONE);
    }
}
