/*
 * Downloads one voice file from a fixed URL into a fixed local file through the shared HTTP
 * download helper, both set at construction. It tracks whether a request is running and for which
 * message id. The response handlers report the outcome for that id through DownloadCallback.
 */
package com.m4399.gamecenter.plugin.main.manager.voice;

import android.text.TextUtils;

import com.m4399.download.HttpDownloadRequestHelper;
import com.m4399.download.SimpleAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

public class VoiceDownloader {

    private HttpDownloadRequestHelper requestHelper;
    private File file;
    private String url;
    private boolean downloading = false;
    private int currentMessageId;
    private DownloadCallback callBack;

    public VoiceDownloader(File file, String url){
        this.url = url;
        this.file = file;
        this.requestHelper = HttpDownloadRequestHelper.getInstance();
    }

    public void setCallBack(DownloadCallback callBack) {
        this.callBack = callBack;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getCurrentMessageId() {
        return currentMessageId;
    }

    /**
     * 根据messageId下载语音
     */
    public void doload(final int messageId) {
        // An empty URL or a null file returns at once, without setting downloading and without any
        // callback.
        if (TextUtils.isEmpty(url) || file == null) return;
        this.currentMessageId = messageId;
        downloading = true;
        if(!file.exists()) {
            try {
                // The target file is created before the request; if that fails, loadFail is
                // reported immediately and no request is sent.
                file.createNewFile();
            } catch (IOException e) {
                downloading = false;
                if (callBack != null) callBack.loadFail(messageId);
                return;
            }
        }

        requestHelper.request(url, new SimpleAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int i, File file) {
                downloading = false;
                // A success with any code other than 200 clears downloading but calls neither
                // callback.
                if(callBack != null && i == 200) {
                    callBack.loadSuccess(currentMessageId, file);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, File file) {
                downloading = false;
                if(callBack != null){
                    callBack.loadFail(currentMessageId);
                    // The partly written file is deleted on failure only when a callback is set.
                    if(file.exists()) file.delete();
                }
            }
        });
    }

    public interface DownloadCallback{
        void loadSuccess(int messageId, File file);
        void loadFail(int messageId);
    }
}
