/*
 * Extends the base AsyncHttpRequest so that a download's response handler can be fetched from the
 * running request, without the request keeping that handler alive. The base pre-processing step is
 * replaced with a no-op.
 */
package com.m4399.download;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 下载请求：把GET请求交给DownloadResponseHandler，并以弱引用持有该处理器。
 */
public class AsyncDownloadHttpRequest extends AsyncHttpRequest {

    private WeakReference<DownloadResponseHandler> responseHandlerRef;// 弱引用

    public AsyncDownloadHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        super(client, context, request, responseHandler);
        if (responseHandler instanceof DownloadResponseHandler) {
            DownloadResponseHandler handler = (DownloadResponseHandler) responseHandler;
            // Only HttpGet requests are handed to the handler; requests of other types are not
            // passed to it.
            if (request instanceof HttpGet) {
                handler.setHttpGet((HttpGet) request);
            }
            responseHandlerRef = new WeakReference<>(handler);
        }
    }

    @Override
    public void onPreProcessRequest(AsyncHttpRequest request) {
        // 不做预处理
    }

    /**
     * 返回自定义DownloadResponseHandler下载
     */
    public DownloadResponseHandler getResponseHandler() {
        // Null when the handler was not a DownloadResponseHandler or has been garbage-collected,
        // so callers must check.
        return responseHandlerRef != null ? responseHandlerRef.get() : null;
    }

}
