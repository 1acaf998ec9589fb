/*
 * Fetches the auto-install configuration for a device brand and keeps the raw JSON text of its
 * list object as the result, which getResult returns.
 */
package com.m4399.gamecenter.plugin.main.provider.autoinstall;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 获取自动安装配置
 */
public class AutoInstallConfigProvider extends NetworkDataProvider {
    private String result;
    private String brand;

    public String getResult() {
        return result;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    protected int getApiType() {
        return 2;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        JSONObject jsonList = JSONUtils.getJSONObject("list", jsonObjectData);
        // The list is kept only if it has a finish key. Otherwise result keeps its previous value,
        // which may still be null.
        if (jsonList != null && jsonList.has("finish")) {
            result = jsonList.toString();
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        mParams.put("brand", brand);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(result);
    }

    /**
     * Nothing is reset here, so a result from an earlier load persists.
     */
    @Override
    protected void clearAllData() {

    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        // With no brand set, nothing is requested and the listener is never called, so setBrand
        // must be called first.
        if (!TextUtils.isEmpty(brand)) {
            String url = "/android/box/v1.0/config-gameAutoInst.html";
            super.loadData(url, 1, listener);
        }
    }
}
