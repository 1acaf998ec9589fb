/*
 * Uploads a recorded voice file for a private chat message, built on the image upload provider.
 * loadData sends the request only once a file path is set, and getParams builds a multipart
 * request to the API host with the file attached. The response is handed to the parent's
 * parseFileId. messageId is only stored, so callers can tie a finished upload back to its chat
 * message.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 私信音频上传Provider
 */
public class MessageAudioUploadProvider extends ImageUploadProvider{

    /**
     * Id of the chat message this upload belongs to; only set and read here, never used in the
     * request.
     */
    private long messageId;

    public void setMessageId(long id) {
        messageId = id;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        // With no file path set, no request is made and the listener is never called.
        if (!TextUtils.isEmpty(uploadFilePath)) {
            super.loadData("user/box/android/v1.0/upload-pmAudio.html", 2, loadPageListener);
        }
    }

    @Override
    protected MultipartRequestParams getParams(String key) {
        // The full URL is "<host>/<key>": the host is API server host type 3 and the key is the
        // path passed to loadData.
        String url = String.format(Locale.CHINA, "%s/%s", BaseApplication.getApplication().getServerHostManager().getApiServerHost(3), key);
        MultipartRequestParams params = new MultipartRequestParams(url);
        params.setMultipart(true);
        File file = new File(uploadFilePath);
        // The audio file goes in the multipart part named "file".
        params.addBodyParameter("file", file, null);
        return params;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Both arguments to the parent's parseFileId are "url", the same as in the image upload
        // provider.
        parseFileId("url","url" , jsonObject);
    }
}
