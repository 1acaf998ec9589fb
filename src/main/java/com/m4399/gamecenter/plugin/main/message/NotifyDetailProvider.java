package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;

/**
 * 根据id获取详细消息列表加载Provider
 * 接口地址：user/msg/box/android/v3.2/notice-detail.html
 */

public class NotifyDetailProvider extends MessageNotifyBaseProvider {

    private int notifyType;

    public NotifyDetailProvider() {

    }

    /**
     * 设置通知类型
     * @param notifyType
     */
    public void setNotifyType(int notifyType) {
        // Stays 0 if never set, and 0 is then sent as the type.
        this.notifyType = notifyType;
    }

    /**
     * 添加请求参数
     * 通知类型、每页数量、开始获取的key
     * @param urlPath
     * @param params
     */
    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {
        // typeId is sent as a decimal string. Each request asks for 40 items, starting from
        // getStartKey().
        params.put("typeId", "" +notifyType);
        params.put("n", 40);
        params.put("startKey", getStartKey());
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/msg/box/android/v3.2/notice-detail.html";
        loadData(url, 1, listener);
    }
}
