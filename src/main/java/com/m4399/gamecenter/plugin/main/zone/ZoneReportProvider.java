/*
 * Submits a report on a feed entry together with a report type, both set by the caller and sent as
 * "feed_id" and "type". The reply is not read and no result is kept, so isEmpty is fixed at false
 * and clearAllData has nothing to reset; the id and type persist between loads.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 提交举报
 */
public class ZoneReportProvider extends NetworkDataProvider {

    /**需要传递的数据id*/
    private String zoneId;
    /**需要传递的数据类型*/
    private String type;

    /**设置zoneid*/
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**设置上传数据的类型*/
    public void setType(String type) {
        this.type = type;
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

    /**构建请求参数数据*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        params.put("feed_id", zoneId);
        params.put("type", type);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Each call sends whatever id and type are currently set.
        super.loadData("app/feed/v3.0/report-add.html", 2, listener);
    }
}
