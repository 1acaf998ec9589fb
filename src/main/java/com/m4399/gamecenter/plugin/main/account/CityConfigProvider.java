/*
 * Fetches the city configuration and keeps the whole response object unchanged for getJsonData.
 * The request carries "v" read from config. isEmpty is true until a response is parsed, and again
 * after clearAllData.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import org.json.JSONObject;

public class CityConfigProvider extends NetworkDataProvider implements IPageDataProvider {

    private JSONObject jsonData;

    @Override
    public boolean isEmpty() {
        return jsonData == null;
    }

    @Override
    protected void clearAllData() {
        jsonData = null;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("user/box/android/v1.0/config-cities.html", 1, l);
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        jsonData = jsonObject;
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        // The (int) cast unboxes the stored config value, so a null or non-Integer value under
        // this key throws while the parameters are built.
        params.put("v", (int) Config.getValue(PrefKey.USER_MODIFY_ADDRESS_SOURCE_VERSION));
    }
}
