/*
 * Runs file downloads over one shared HTTP client that the base helper creates through
 * newAsyncHttpClient and configures in initHttpClient: 15-second connect and response timeouts,
 * the app's user agent, redirects on, and a retry handler set to 5 and 1500. A DownloadModel
 * request is always started on the main thread and driven by a DownloadResponseHandler kept on the
 * model. A plain URL request adapts RangeFileAsyncHttpResponseHandler callbacks onto a
 * SimpleAsyncHttpResponseHandler. In both cases the RequestHandle returned by the client is handed
 * back to the handler.
 */
package com.m4399.download;

import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.BaseHttpRequestHelper;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 下载webservice
 */
public class HttpDownloadRequestHelper extends BaseHttpRequestHelper {
    /** 连接超时 */
    public static final int HTTP_CONNECT_TIMOUT = 15 * 1000;
    /** 响应超时 */
    public static final int HTTP_RESPONSE_TIMEOUT = 15 * 1000;
    /** 最大重试次数 */
    public static final int HTTP_RETRIES_MAX = 5;
    /** 重试之间等待的间隔时长 */
    public static final int HTTP_RETRIES_TIMEOUT = 1500;

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static HttpDownloadRequestHelper instance;

    public static HttpDownloadRequestHelper getInstance() {
        // The null check and the construction both happen under the class lock, so two threads
        // calling at once still create only one instance.
        synchronized (HttpDownloadRequestHelper.class) {
            if (instance == null) {
                instance = new HttpDownloadRequestHelper();
            }
        }
        return instance;
    }

    @Override
    protected AsyncHttpClient newAsyncHttpClient() {
        // 使用支持多线程下载的Http客户端
        return new AsyncDownloadHttpClient();
    }

    @Override
    protected void initHttpClient() {
        // Both values are in milliseconds: 15 * 1000 = 15000 ms.
        mHttpClient.setConnectTimeout(HTTP_CONNECT_TIMOUT);
        mHttpClient.setResponseTimeout(HTTP_RESPONSE_TIMEOUT);
        String httpRequestAgent = BaseApplication.getApplication().getHttpAgent().getHttpRequestAgent();
        mHttpClient.setUserAgent(httpRequestAgent);
        // With encoding off, the library sends download URLs as they are given rather than
        // re-encoding them.
        mHttpClient.setURLEncodingEnabled(false);
        mHttpClient.setEnableRedirects(true);

        // The cast expects the underlying client to be a DefaultHttpClient; any other type would
        // throw ClassCastException here.
        DefaultHttpClient httpClient = (DefaultHttpClient) mHttpClient.getHttpClient();
        if (httpClient != null) {
            // Configures up to HTTP_RETRIES_MAX (5) retries with HTTP_RETRIES_TIMEOUT (1500 ms)
            // between attempts.
            httpClient.setHttpRequestRetryHandler(new DownloadRetryHandler(HTTP_RETRIES_MAX, HTTP_RETRIES_TIMEOUT));
        }
    }

    /**
     * 执行下载请求
     *
     * @param downloadModel
     *            下载任务数据模型
     */
    public void request(final DownloadModel downloadModel) {
        // A null model is ignored without any callback.
        if (downloadModel != null) {
            // Requests start only on the main thread. A call from any other thread is re-posted
            // through Rx and comes back into this method, where it takes this branch.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    DownloadResponseHandler handler = downloadModel.getResponseHandler();
                    // A recorded file name whose file no longer exists is cleared. The old handler
                    // is cancelled and dropped so that a new DownloadResponseHandler is built from
                    // the model with the cleared name.
                    if (!TextUtils.isEmpty(downloadModel.getFileName())
                            && (!new File(downloadModel.getFileName()).exists())) {
                        // 如果下载的文件不存在，则重置文件路径队
                        downloadModel.setFileName("");
                        if (handler != null) {
                            // 重置了文件路径，需要重置响应处理器
                            handler.cancel();
                            handler = null;
                        }
                    }
                    // Reached with the existing handler when its file still exists or no name was
                    // recorded, or with null after the reset above.
                    if (handler == null) {
                        handler = new DownloadResponseHandler(downloadModel);
                    }
                    handler.setRequestHandle(mHttpClient.get(downloadModel.getDownloadUrl(), handler));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Emits the model once and delivers it on the main thread.
                Observable.just(downloadModel).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DownloadModel>() {
                            @Override
                            public void call(DownloadModel model) {
                                HttpDownloadRequestHelper.this.request(model);
                            }
                        });
            }
        }
    }

    /**
     * 执行下载请求
     *
     * @param responseHandler
     *            响应处理器
     */
    public void request(String url, final SimpleAsyncHttpResponseHandler responseHandler) {
        // Without a response handler nothing is requested. The url is not checked here.
        if (responseHandler != null) {
            // The library handler writes the response into responseHandler.getFile(), and each
            // callback below forwards to the matching method of responseHandler.
            responseHandler.setRequestHandle(mHttpClient.get(BaseApplication.getApplication(), url,
                    new RangeFileAsyncHttpResponseHandler(responseHandler.getFile()) {
                        @Override
                        public void onStart() {
                            responseHandler.onStart();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              File file) {
                            // Response headers are dropped: only the status, error and file are
                            // passed on.
                            responseHandler.onFailure(statusCode, throwable, file);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            responseHandler.onSuccess(statusCode, file);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            responseHandler.onProgress(bytesWritten, totalSize);
                        }
                    }));
        }
    }

}
