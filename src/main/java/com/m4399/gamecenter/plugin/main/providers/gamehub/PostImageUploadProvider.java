/*
 * Uploads a post image by sending the inherited uploadFilePath to the forum upload endpoint, then
 * hands the response to parseFileId.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;

import org.json.JSONObject;

/**
 * 用于帖子图片上传
 */
public class PostImageUploadProvider extends com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider {

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // With no file path set, the request is skipped and the listener is never called.
        if (!TextUtils.isEmpty(uploadFilePath)) {
            super.loadData("app/forums/android/v2.0/upload-image.html", 2, listener);
        }
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        parseFileId("data", "data", responseData);
    }
}
