/*
 * Sends an arbitrary request whose url, HTTP method name and parameters are all set by the caller;
 * the parameters come from the top-level keys of a JSON object string. A method name of "get", in
 * any letter case, selects load type 1, and any other name selects 2. The raw response is kept as
 * a string together with its time field, and isEmpty reports whether that string is empty.
 * clearAllData resets the configuration as well as the result, so the setters must be called again
 * before the next load.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论通用请求接口
 */
public class GenericRequestProvider extends NetworkDataProvider {

    private String url;//url 地址
    private String httpMethod;// HTTP方法: GET请求或者POST请求
    private String replyInfoJson;// 回复的参数json串
    private String resultJson;// 接口返回结果
    private String serverTime;// 服务器返回的时间

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReplyInfoJson(String replyInfoJson) {
        this.replyInfoJson = replyInfoJson;
    }

    public void setType(String type) {
        this.httpMethod = type;
    }

    //返回接口的Json串结果;
    public String getResultJson() {
        return resultJson;
    }

    public String getTime() {
        return serverTime;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        resultJson = data.toString();
        serverTime = JSONUtils.getString("time", data);
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        // If replyInfoJson is not valid JSON, the exception is printed and no parameters are
        // added, but the request itself still goes out.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(replyInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            Iterator it = jsonObject.keys();
            String key = null;
            while (it.hasNext()) {
                // Each value is read as a string and every "<brabr/>" marker becomes a newline, so
                // "a<brabr/>b" is sent as "a", a line break, then "b".
                key = (String) it.next();
                String value = JSONUtils.getString(key, jsonObject);
                value = value.replaceAll("<brabr/>", "\n");
                params.put(key, value);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(resultJson);
    }

    @Override
    protected void clearAllData() {
        url = null;
        httpMethod = null;
        replyInfoJson = null;
        resultJson = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // httpMethod must be set before loading, or toLowerCase throws; "GET" and "Get" give 1,
        // while "post" or any other name gives 2.
        super.loadData(url, httpMethod.toLowerCase().equals("get") ? 1 : 2, listener);
    }
}
