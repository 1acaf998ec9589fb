/*
 * Obtains a cookie string through a signed request. buildSignRequestParams adds a timestamp, the
 * response's "cookie" value replaces mCookies, and getCookies returns it.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.Date;

import org.json.JSONObject;

public class ExchangeCookieProvider extends SignDataProvider implements IPageDataProvider {

    /**
     * Starts as an empty string and is public, so callers may read it directly as well as through
     * getCookies.
     */
    public String mCookies = "";

    public String getCookies() {
        return mCookies;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        mCookies = JSONUtils.getString("cookie", jsonObject);
    }

    @Override
    protected void buildSignRequestParams(String s, ArrayMap<String, String> arrayMap) {
        // The timestamp is the current time in milliseconds since the epoch, written as a decimal
        // string, so each request carries a fresh value.
        arrayMap.put("timestamp", String.valueOf(new Date().getTime()));
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing is cleared, so the previous cookie stays until a new response overwrites it.
     */
    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/user-exchangeCookie.html", 2, listener);
    }
}
