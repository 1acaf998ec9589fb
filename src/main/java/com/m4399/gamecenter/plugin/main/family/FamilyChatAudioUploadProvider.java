/*
 * Uploads a family-chat voice file as a multipart request and reads the returned file id. loadData
 * returns early without a file path; otherwise it hands the endpoint path to the inherited loader.
 * getParams then builds the URL from API server host 3 plus that path and attaches the file under
 * "file". messageId is only stored and read back, so a caller can match the upload result to its
 * chat message.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 家族聊天语音上传的数据提供器
 */
public class FamilyChatAudioUploadProvider extends ImageUploadProvider {
    private long messageId;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        // With a null or empty path nothing is sent and the listener is never called.
        if (TextUtils.isEmpty(uploadFilePath)) {
            return;
        }
        super.loadData("app/android/upload-clanAudio.html", 2, loadPageEventListener);
    }

    @Override
    protected MultipartRequestParams getParams(String apiPath) {
        String format = "%s/%s";
        String baseHost = BaseApplication.getApplication().getServerHostManager().getApiServerHost(3);
        String url = String.format(Locale.CHINA, format, baseHost, apiPath);
        MultipartRequestParams params = new MultipartRequestParams(url);
        params.setMultipart(true);
        //本地文件添加到参数中去
        params.addBodyParameter("file", new File(uploadFilePath), null);
        return params;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        parseFileId("data", "data", responseData);
    }
}
