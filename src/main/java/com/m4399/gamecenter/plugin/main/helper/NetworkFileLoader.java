/*
 * Downloads a URI into a given file through HttpDownloadRequestHelper and passes progress, success
 * and failure on to a FileLoadListener. Each progress callback stores the latest byte counts in
 * instance fields. The success callback compares those counts to decide whether to report
 * completion.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.text.TextUtils;

import com.m4399.download.HttpDownloadRequestHelper;
import com.m4399.download.SimpleAsyncHttpResponseHandler;

import java.io.File;

import timber.log.Timber;

/**
 * 文件加载对象用于网络文件的直接加载的封装,并将加载进度回调
 */
public class NetworkFileLoader {
    private File file;
    private String uri;
    /**
     * Last written size and total size from onProgress, read by onSuccess.
     */
    private long bytesDownloaded;
    private long totalBytes;


    public NetworkFileLoader(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    /**
     * 执行下载
     *
     * @param listener
     */
    public void download(final FileLoadListener listener) {
        Timber.d("NetworkFileLoader", "doload==" + "mUri=" + uri + "mFile=" + file);

        // An empty URI, a null file or a missing parent directory ends the call with no listener
        // callback.
        if (TextUtils.isEmpty(uri) || file == null) {
            return;
        }
        File parentFile = file.getParentFile();
        Timber.d("NetworkFileLoader", "parentFile==" + parentFile);
        // The parent directory is not created here; it must already exist.
        if (parentFile != null && parentFile.exists()) {
            try {
                HttpDownloadRequestHelper.getInstance().request(uri, new SimpleAsyncHttpResponseHandler(file) {
                    @Override
                    public void onFailure(int statusCode, Throwable error, File content) {
                        Timber.d("NetworkFileLoader", "onFailure==" + content + error);
                        if (null != listener) {
                            listener.loadFileFailed(error);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, File file) {
                        Timber.d("NetworkFileLoader", "mBytesWritten" + bytesDownloaded + "=mTotalSize=" + totalBytes);
                        if (null != listener) {
                            // Success is reported only when the last progress update had written
                            // equals total. For example, a last update of 1024 of 2048 gives
                            // neither success nor failure. With no progress updates at all both
                            // values are 0, so success is reported.
                            if (bytesDownloaded == totalBytes) {
                                listener.loadFileSucceeded(file);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        bytesDownloaded = bytesWritten;
                        totalBytes = totalSize;
                        Timber.d("NetworkFileLoader", "onProgress==" + bytesWritten);
                        if (null != listener) {
                            listener.loadFileProgress(bytesWritten, totalSize);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while starting the request is only printed; the listener is not
                // told.
                e.printStackTrace();
            }
        }
    }

    public interface FileLoadListener {
        public void loadFileSucceeded(File file);

        public void loadFileFailed(Throwable error);

        public void loadFileProgress(long downloadBytes, long totalBytes);

    }
}
