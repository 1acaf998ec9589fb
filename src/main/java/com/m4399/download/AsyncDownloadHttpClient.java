/*
 * AsyncHttpClient subclass for downloads, set up on ports 80 and 443, that replaces the base
 * client's executor and request type. When the base client asks for an executor,
 * getDefaultThreadPool creates a DownloadThreadPool and keeps it so that ThreadPool can hand it
 * out. Each request is built as an AsyncDownloadHttpRequest, which links to its download handler.
 */
package com.m4399.download;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.concurrent.ExecutorService;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import timber.log.Timber;

/**
 * 新建AsyncHttpClient的实现类,继承自AsyncHttpClient。重写两个方法。
 * 一个是重写AsyncHttpClient内部中实例化AsyncHttpRequest任务的方法,返回自定义实现的AsyncDownloadHttpRequest
 * 另一个是重写AsyncHttpClient内部实例化线程池的方法,返回自定义实现的DownloadThreadPool。
 */
public class AsyncDownloadHttpClient extends AsyncHttpClient {

    /**
     * 自定义的下载线程池
     */
    private DownloadThreadPool threadPool;

    public AsyncDownloadHttpClient() {
        super(true, 80, 443);
        Timber.d("AsyncDownloadHttpClient");
    }

    /**
     * 获取自定义线程池
     */
    public DownloadThreadPool ThreadPool() {
        // Null until the base client has called getDefaultThreadPool; after several calls it holds
        // the most recent pool.
        return threadPool;
    }

    /**
     * 重写AsyncHttpClient内部实例化线程池的方法,返回自定义实现的DownloadThreadPool
     */
    @Override
    protected ExecutorService getDefaultThreadPool() {
        Timber.d("getDefaultThreadPool");
        threadPool = new DownloadThreadPool();
        return threadPool;
    }

    /**
     * 重写AsyncHttpClient内部中实例化AsyncHttpRequest任务的方法,返回自定义实现的AsyncDownloadHttpRequest
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        Timber.d("newAsyncHttpRequest");
        // contentType and context are not passed on.
        return new AsyncDownloadHttpRequest(client, httpContext, uriRequest, responseHandler);
    }

}
