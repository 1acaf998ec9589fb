/*
 * Adds the app's standard headers and the signed-in user's login pair to each request, then passes
 * it to the inherited request call. The header list is rebuilt on every call: the HTTP agent's
 * headers are copied first, and the mauth and mauthcode pair is appended only when both are
 * stored.
 */
package com.m4399.gamecenter.plugin.main.provider;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.BaseHttpRequestHelper;
import com.m4399.framework.net.HttpResponseListener;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息、动态等用的单独的请求通道，不与列表加载共用连接。
 * Requests carry the app's headers and the signed-in user's mauth/mauthcode; method 1 is GET,
 * any other POST.
 */
public class HttpRequestManager extends BaseHttpRequestHelper {

    private static HttpRequestManager instance;

    /**
     * The instance is created lazily on first use. The method is synchronized so that two threads
     * calling at once cannot each create one.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Headers are rebuilt from Config on every call, so a login or logout between two requests
     * shows up on the next one.
     */
    public RequestHandle request(String url, RequestParams params, int method, HttpResponseListener listener) {
        List<Header> headers = new ArrayList<>();
        ArrayMap<String, String> agentHeaders = BaseApplication.getApplication().getHttpAgent().getHttpRequestHeader();
        for (int i = 0; i < agentHeaders.size(); i++) {
            headers.add(new BasicHeader(agentHeaders.keyAt(i), agentHeaders.valueAt(i)));
        }
        String token = Config.getValue(SysConfigKey.AUTH_LOGIN_TOKEN);
        String authCode = Config.getValue(SysConfigKey.AUTH_LOGIN_CODE);
        // Both values must be non-empty. If only one is stored, neither header is sent.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(authCode)) {
            headers.add(new BasicHeader("mauth", token));
            headers.add(new BasicHeader("mauthcode", authCode));
        }
        // The list is turned into a Header array sized to it and passed to the inherited request
        // call.
        return request(url, headers.toArray(new Header[headers.size()]), params, method, listener);
    }
}
