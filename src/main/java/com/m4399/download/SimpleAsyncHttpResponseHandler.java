/*
 * Caller-side callback set for a plain file download. It carries the target file, and every
 * callback does nothing by default, so callers override only what they need. The download helper
 * sets the request handle and forwards the library's start, progress, failure and success events
 * here.
 */
package com.m4399.download;

import android.test.suitebuilder.annotation.Suppress;

import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 响应处理器
 *
 */
public class SimpleAsyncHttpResponseHandler {
    private File file;
    /**
     * Held weakly, so this handler does not keep the request handle reachable.
     */
    private WeakReference<RequestHandle> requestHandle;

    public SimpleAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    protected void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = new WeakReference<RequestHandle>(requestHandle);
    }

    public void onStart() {

    }

    public void onProgress(long current, long total) {

    }

    @Suppress
    public void onFailure(int statusCode, Throwable throwable, File file) {

    }

    @Suppress
    public void onSuccess(int statusCode, File file) {

    }
}
