/*
 * Requests the address of the phone-binding page and keeps the single "url" string from the
 * response. getUrl returns it, and isEmpty and clearAllData both work off that one field.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class BindPhoneProvider extends NetworkDataProvider implements IPageDataProvider {

    private String url;

    public String getUrl() {
        return this.url;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        this.url = JSONUtils.getString("url", jsonObject);
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
    }

    @Override
    public boolean isEmpty() {
        // Emptiness only means that url is still null, so an empty string parsed from the response
        // still counts as data.
        return this.url == null;
    }

    @Override
    protected void clearAllData() {
        // Resetting to null makes isEmpty true again until the next response is parsed.
        this.url = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/user-bindPhone.html", 1, listener);
    }
}
