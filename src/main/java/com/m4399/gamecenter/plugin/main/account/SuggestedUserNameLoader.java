/*
 * Fetches one user name the server suggests during registration. No parameters are sent; the
 * reply's "username" is kept and isEmpty is true while it is null or empty.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 注册时服务端推荐的一个可用用户名
 */
public class SuggestedUserNameLoader extends NetworkDataProvider {

    /**
     * Starts empty, so isEmpty is true until a reply gives a name.
     */
    private String userName = "";

    public String getUserName() {
        return userName;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // TextUtils.isEmpty treats both null and an empty string as no suggestion, so isEmpty
        // works whichever one getString gives for a missing key.
        userName = JSONUtils.getString("username", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(userName);
    }

    @Override
    protected void clearAllData() {
        // Reset to the same empty value the field starts with.
        userName = "";
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/register-suggestUsername.html", 1, listener);
    }
}
