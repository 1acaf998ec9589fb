package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 根据消息类型ID将消息标记成已读的Provider
 * 接口地址：user/msg/box/android/v2.1.1/notice-setReadByType.html
 */

public class NotifyReadByTypeProvider extends NetworkDataProvider {
    private int msgTypeId;  //消息类型ID

    public NotifyReadByTypeProvider() {

    }

    /**
     * 设置消息类型
     * @param msgTypeId
     */
    public void setMsgTypeId(int msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    /**
     * Nothing is read from the response. Callers only get the listener callbacks.
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    /**
     * 构建请求参数：消息类型ID
     * @param urlPath
     * @param params
     */
    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {
        // The type id is sent as a decimal string, e.g. 161 becomes "161". If setMsgTypeId was
        // never called, "0" is sent.
        params.put("typeId", "" + msgTypeId);
    }

    @Override
    public boolean isEmpty() {
        // Always non-empty, since there is no data to hold.
        return false;
    }

    @Override
    protected void clearAllData() {

    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/msg/box/android/v2.1.1/notice-setReadByType.html";
        loadData(url, 1, listener);
    }
}
