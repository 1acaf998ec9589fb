/*
 * Deletes one feed entry by sending its id as "id" and ignores the reply body. The id is kept
 * across clearAllData, whose body does nothing, and isEmpty reports true only while the id is null
 * or has no characters.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 动态的删除
 */
public class ZoneDeleteProvider extends NetworkDataProvider {

    /**动态的id*/
    private String zoneId;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**接口类型*/
    @Override
    protected int getApiType() {
        return 4;
    }

    /**数据处理*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    /**构建请求参数*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // Put even when null, so the id has to be set before loadData.
        params.put("id",zoneId);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(zoneId);
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("feed/box/android/v1.0/delete.html", 1, listener);
    }
}
