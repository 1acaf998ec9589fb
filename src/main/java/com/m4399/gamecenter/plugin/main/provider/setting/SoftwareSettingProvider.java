/*
 * Sends one software setting, denyCmt, to the server. The caller sets the value with setDenyCmt
 * before loadData, buildRequestParams puts it into the request, and the response body is ignored.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class SoftwareSettingProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Defaults to 0 when setDenyCmt is never called, and 0 is then the value that gets sent.
     */
    private int denyCmt;

    @Override
    protected int getApiType() {
        return 4;
    }

    public void setDenyCmt(int denyCmt) {
        this.denyCmt = denyCmt;
    }

    public int getDenyCmt() {
        return denyCmt;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        return;
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
        params.put("denyCmt", denyCmt);
    }

    @Override
    public boolean isEmpty() {
        // Always true, because the provider keeps nothing from the response.
        return true;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.0/software-setting.html", 2, listener);
    }
}
