package com.m4399.framework.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.m4399.framework.BaseApplication;

import org.apache.http.Header;

/**
 * Stands in for the host's framework: owns an android-async-http client and sends requests with
 * it. Method 1 is GET, any other POST.
 */
public class BaseHttpRequestHelper {
    protected AsyncHttpClient mHttpClient;

    public BaseHttpRequestHelper() {
        mHttpClient = newAsyncHttpClient();
        initHttpClient();
    }

    protected AsyncHttpClient newAsyncHttpClient() {
        return new AsyncHttpClient();
    }

    protected void initHttpClient() {
        mHttpClient.setTimeout(15 * 1000);
        mHttpClient.setUserAgent(BaseApplication.getApplication().getHttpAgent().getHttpRequestAgent());
    }

    public RequestHandle request(String url, Header[] headers, RequestParams params, int method, ResponseHandlerInterface handler) {
        if (method == 1) {
            return mHttpClient.get(BaseApplication.getApplication(), url, headers, params, handler);
        }
        return mHttpClient.post(BaseApplication.getApplication(), url, headers, params, null, handler);
    }
}
