package com.m4399.framework.net;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Stands in for the host's framework: the handler of one API request's response, called back on
 * the main thread.
 */
public abstract class HttpResponseListener extends AsyncHttpResponseHandler {
    public HttpResponseListener() {
        super(Looper.getMainLooper());
    }
}
