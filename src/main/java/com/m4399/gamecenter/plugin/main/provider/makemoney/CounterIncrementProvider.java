/*
 * Sends a single counter-increment request that carries the caller's key and a fixed refer value.
 * setKey must be called before loadData, or the key goes out as null. The response is ignored and
 * nothing is stored.
 */
package com.m4399.gamecenter.plugin.main.provider.makemoney;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 计数器自增请求
 *
 */
public class CounterIncrementProvider extends NetworkDataProvider implements IPageDataProvider {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        header.put("refer", "zlhq");//请求来源
        header.put("key", key);
    }

    @Override
    public boolean isEmpty() {
        // Always false, since the provider holds no list that could be empty.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("app/android/v2.1.1/counter-incment.html", 1, pageEventListener);
    }
}
