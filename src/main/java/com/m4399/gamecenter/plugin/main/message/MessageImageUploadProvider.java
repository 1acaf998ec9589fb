/*
 * Uploads an image for a private chat message. It works like the audio upload, but request
 * building is left to the parent provider. No request is made until a file path is set, and the
 * response goes to the parent's parseFileId with "url" as both keys.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;

import org.json.JSONObject;

/**
 * 私信图片上传Provider
 */
public class MessageImageUploadProvider extends ImageUploadProvider{

    private long messageId;

    public void setMessageId(long id) {
        messageId = id;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        if (!TextUtils.isEmpty(uploadFilePath)) {
            super.loadData("user/box/android/v1.0/upload-pmImage.html", 2, loadPageListener);
        }
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        parseFileId("url","url" , jsonObject);
    }
}
