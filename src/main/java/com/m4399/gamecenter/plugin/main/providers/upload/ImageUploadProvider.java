/*
 * Base for uploading one image as a multipart request, bypassing the framework's usual request
 * path. loadData refuses to start while a load is running. It posts the file at uploadFilePath
 * under the "image" field to the given path on API server host 3, with the app's headers plus
 * manual-login headers. The outcome is routed through an UploadCallback to the caller's listener.
 * Subclasses implement parseResponseData, usually calling parseFileId to store the server and
 * client ids; isEmpty reports whether a server id was parsed.
 */
package com.m4399.gamecenter.plugin.main.providers.upload;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.ExceptionUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.helper.UploadImageHelper;
import com.m4399.gamecenter.plugin.main.network.common.HttpRequests;
import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传 NetworkDataProvider
 */
public abstract class ImageUploadProvider extends NetworkDataProvider {

    //文件路径
    protected String uploadFilePath = "";
    protected String mFileIdForServer;
    protected String mFileIdForClient;

    /**
     * Not sent to the server; it only lets a batch caller match a callback to its local image.
     */
    private int imageIndex;
    private HttpRequests.HttpTask requestTask;

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = NumberFormatUtils.trimToEmpty(uploadFilePath);
    }

    public String getUploadFilePath() {
        return this.uploadFilePath;
    }

    /**
     * 如果上传批量图片，需要传入index，用于回调和本地图片的对应
     */
    public void setImageIndex(int index) {
        this.imageIndex = index;
    }

    public int getImageIndex() {
        return this.imageIndex;
    }

    /**
     * 服务端返回的id标识
     */
    public String getFileIdForServer() {
        return mFileIdForServer;
    }

    /**
     * 本地或其他定义的id标识
     */
    public String getFileIdForClient() {
        return mFileIdForClient;
    }

    protected int getApiType() {
        return 4;
    }


    @Override
    protected abstract void parseResponseData(JSONObject data);

    /**
     * @param serverKey 解析服务端定义的key
     * @param clienKey  解析本地或其他服务定义的key
     */
    protected void parseFileId(final String serverKey, final String clienKey, JSONObject jso) {
        mFileIdForServer = JSONUtils.getString(serverKey, jso);
        mFileIdForClient = JSONUtils.getString(clienKey, jso);
    }

    protected void buildRequestParams(String url, ArrayMap requestParams) {

    }

    @Override
    public boolean isEmpty() {
        // Stays empty until a server id has been parsed; clearAllData puts it back to null.
        return this.mFileIdForServer == null;
    }

    protected void clearAllData() {
        this.mFileIdForClient = null;
        this.mFileIdForServer = null;
    }

    @Override
    protected void loadData(String url, int apiServer, final ILoadPageEventListener listener) {
        // A second call while an upload is running returns silently; dataLoading is cleared in
        // onFinish, or in onError when there is a listener.
        if (dataLoading) return;
        dataLoading = true;

        if (listener != null) {
            listener.onBefore();
        }

        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onProgress(long total, long current) {
                // Progress is forwarded only when the listener also implements
                // UploadEventListener.
                if (listener instanceof UploadEventListener && listener != null) {
                    ((UploadEventListener) listener).onProgress(current, total);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, boolean b) {
                try {
                    // The envelope must contain code, result and message, otherwise a
                    // JSONException is thrown. Any code other than 100 reports failure with the
                    // message and skips parseResponseData.
                    apiResponseCode = jsonObject.getInt("code");
                    JSONObject data = jsonObject.getJSONObject("result");
                    apiResponseMessage = jsonObject.getString("message");
                    if (100 != apiResponseCode) {
                        if (listener != null) {
                            listener.onFailure(null, 0, apiResponseMessage, 1, jsonObject);
                        }
                        return;
                    }
                    parseResponseData(data);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (JSONException e) {
                    // On a malformed envelope the listener gets the raw JSON text as its message,
                    // and the exception is then rethrown through ExceptionUtils.
                    if (listener != null) {
                        listener.onFailure(null, 0, jsonObject.toString(), 1, jsonObject);
                    }
                    ExceptionUtils.throwActualException(e);
                    return;
                }
            }

            @Override
            public void onError(Throwable t, boolean b) {
                // When there is a listener, the flags are set so a new load can start, the failure
                // is reported, and the running task is cancelled.
                if (listener != null) {
                    dataLoading = false;
                    dataLoaded = true;
                    listener.onFailure(t, 0, null, 1, null);
                    cancelUpload();
                }
            }

            @Override
            public void onCancelled(HttpRequests.CancelledException e) {
                if (listener != null) {
                    // Cancellation reaches the listener as a failure carrying the exception's
                    // cause and an empty message.
                    listener.onFailure(e.getCause(), 0, "", 1, null);
                }
            }

            @Override
            public void onFinish() {
                // Clearing dataLoading here is what lets the next loadData call proceed.
                dataLoading = false;
                dataLoaded = true;
            }
        };

        // The task is kept so cancelUpload can stop this upload later.
        this.requestTask = UploadImageHelper.request(getParams(url), buildRequestHeaders(), uploadCallback);
    }

    protected MultipartRequestParams getParams(String url) {
        // The host from getApiServerHost(3) and url are joined with a slash, so host "h" and url
        // "a/b" give "h/a/b".
        String requestUrl = String.format(Locale.CHINA, "%s/%s",
                BaseApplication.getApplication().getServerHostManager().getApiServerHost(3), url);
        MultipartRequestParams params = new MultipartRequestParams(requestUrl);
        params.setMultipart(true);
        params.addBodyParameter("image", new File(uploadFilePath), null);
        return params;
    }

    public void cancelUpload() {
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    private ArrayMap buildRequestHeaders() {
        ArrayMap headers = BaseApplication.getApplication().getHttpAgent().getHttpRequestHeader();

        int serverType = getApiType();
        // getApiType returns 4 here, so the login headers are considered. They are added only when
        // both the token and the auth code are non-empty.
        if (serverType == 3 || serverType == 4) {
            String mToken = getManualLoginToken();
            String mAuth = getManualLoginAuthCode();
            if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mAuth)) {
                headers.put("mauth", mToken);
                headers.put("mauthcode", mAuth);
            }
        }
        return headers;
    }

}
