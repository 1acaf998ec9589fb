/*
 * Uploads the image at the inherited uploadFilePath and reads the stored file's identifiers from
 * the response through parseFileId, using the "uri" and "url" keys.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;

import org.json.JSONObject;

/**
 * @business 上传图片
 */
public class UploadImageProvider extends ImageUploadProvider {

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        parseFileId("uri", "url", jsonObject);
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        // When the file path is null or empty, no request is sent and this call does nothing.
        if (!TextUtils.isEmpty(uploadFilePath)) {
            super.loadData("user/box/android/v1.0/upload-image.html", 2, presenter);
        }
    }

}
