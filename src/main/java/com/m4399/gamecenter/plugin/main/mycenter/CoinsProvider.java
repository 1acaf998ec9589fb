package com.m4399.gamecenter.plugin.main.mycenter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 获取账户货币接口Provider
 * 接口地址：service/android/v1.0/hebiUser-hebi.html
 */

public class CoinsProvider extends NetworkDataProvider {
    private int coins;

    public int getCoins() {
        return coins;
    }

    @Override
    protected int getApiType() {
        return 4;
    }
    /**
     * 解析账户货币的数量
     * @param jsonObject
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The balance comes from the "hebi" key.
        coins = JSONUtils.getInt("hebi", jsonObject);
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {

    }

    @Override
    public boolean isEmpty() {
        // A balance of 0 counts as empty, so a real zero balance reads the same as no data.
        return coins == 0;
    }

    protected void clearAllData() {
        coins = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/hebiUser-hebi.html", 1, listener);
    }
}
