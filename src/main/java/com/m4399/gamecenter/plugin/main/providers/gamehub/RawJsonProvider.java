/*
 * Runs a request whose url, method and parameters come from the constructor as strings, and keeps
 * the response as a JSON string. buildRequestParams expands jsonBody into flat string parameters,
 * and loadData picks the method code from method. parseResponseData serializes the returned data
 * object into resultJson, which getResultJson exposes.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.JsonResponseDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据Provider
 */
public class RawJsonProvider extends JsonResponseDataProvider {

    private String url;
    /**
     * get or post
     */
    private String method;
    /**
     * params
     */
    private String jsonBody;

    private String resultJson;

    public String getResultJson() {
        return resultJson;
    }

    public RawJsonProvider(String url, String method, String jsonBody) {
        this.url = url;
        this.method = method;
        this.jsonBody = jsonBody;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        resultJson = data.toString();
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        JSONObject params_Obj = null;
        try {
            // If jsonBody fails to parse, the stack trace is printed, params_Obj stays null and no
            // parameters are added.
            params_Obj = new JSONObject(this.jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params_Obj != null) {
            Iterator<String> keys = params_Obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is read as a string, and each "<brabr/>" in it becomes a newline, so
                // {"a":"x<brabr/>y"} sends a as "x", a newline, then "y".
                String value = JSONUtils.getString(key, params_Obj);
                params.put(key, value.replaceAll("<brabr/>", "\n"));
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(resultJson);
    }

    @Override
    protected void clearAllData() {
        this.url = null;
        this.method = null;
        this.jsonBody = null;
        this.resultJson = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // The comparison ignores case: "GET" or "get" gives 1, while "post" or any other value
        // gives 2.
        super.loadData(this.url, this.method.toLowerCase().equals("get") ? 1 : 2, listener);
    }
}
