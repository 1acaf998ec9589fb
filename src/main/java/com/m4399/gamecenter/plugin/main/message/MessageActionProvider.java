package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 消息状态改变类Provider
 * 接口地址：根据操作类型选择设置已读或删除接口
 */

public class MessageActionProvider extends NetworkDataProvider {
    /* start：可能会用到的方法的枚举变量值 */
    public static final int MESSAGE_PRIVATE_READED = 1;
    /**
     * loadData maps only these four values to an endpoint.
     */
    public static final int MESSAGE_NOTIFY_READED = 2;
    public static final int MESSAGE_PRIVATE_DELETE = 3;
    public static final int MESSAGE_NOTIFY_DELETE = 4;
    /* end */
    private int actionType;
    private String ids;

    /**
     * 实例化构造方法
     * @param actionType
     * @param ids
     */
    public MessageActionProvider(int actionType, String ids) {
        // Action and ids are fixed at construction, so each instance performs one action.
        this.actionType = actionType;
        this.ids = ids;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {
        // ids is sent exactly as the constructor received it. No formatting or splitting happens
        // here.
        params.put("ids", ids);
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
        String url = "";
        // Any actionType outside 1 to 4 leaves url as the empty string, and that is still passed
        // to loadData below.
        switch (actionType) {
            case MESSAGE_PRIVATE_READED:
                url = "user/msg/box/android/v3.0/pm-setRead.html";
                break;
            case MESSAGE_NOTIFY_READED:
                url = "user/msg/box/android/v2.1.1/notice-setRead.html";
                break;
            case MESSAGE_PRIVATE_DELETE:
                url = "user/msg/box/android/v3.0/pm-remove.html";
                break;
            case MESSAGE_NOTIFY_DELETE:
                url = "user/msg/box/android/v2.1.1/notice-remove.html";
                break;
        }
        loadData(url, 1, listener);
    }
}
