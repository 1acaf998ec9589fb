/*
 * Uploads a family chat image. loadData does nothing without a file path; otherwise it passes the
 * image endpoint to the inherited loader. parseResponseData reads the file id from the reply's
 * data field through parseFileId.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;

import org.json.JSONObject;

/**
 * 家族聊天图片上传的数据提供器
 */
public class FamilyChatImageUploadProvider extends ImageUploadProvider {

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        if (TextUtils.isEmpty(uploadFilePath)) {
            return;
        }
        super.loadData("app/android/upload-clanImg.html", 2, loadPageEventListener);
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        parseFileId("data", "data", responseData);
    }

}
