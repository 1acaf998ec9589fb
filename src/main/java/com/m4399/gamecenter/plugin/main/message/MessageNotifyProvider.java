package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyListModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通知消息未读数量加载Provider
 * 接口地址：user/msg/box/android/v2.1.1/notice-counters.html
 */

public class MessageNotifyProvider extends NetworkDataProvider implements IPageDataProvider {
    private ArrayList<MessageNotifyListModel> messageNotifys;

    public MessageNotifyProvider() {

    }

    /**
     * 设置需要获取未读数量的通知集合
     * @param items
     */
    public void setMessageNotifys(ArrayList<MessageNotifyListModel> items) {
        // Keeps the caller's list itself, not a copy.
        messageNotifys = items;
    }

    public ArrayList<MessageNotifyListModel> getMessageNotifys() {
        return messageNotifys;
    }
    /**
     * 确定API的接口类型
     * @return
     */
    @Override
    protected int getApiType() {
        return 4;
    }
    /**
     * 解析返回结果，为每个通知类型设置未读数量
     * @param jsonObject
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Counts are written into the same models the caller passed in, so the caller reads
        // results from its own list. setMessageNotifys must be called before a load, because this
        // loop and isEmpty use the list directly.
        for (MessageNotifyListModel messageNotifyListModel : messageNotifys) {
            // Each model's type id, as a decimal string, is the key of its count. For example,
            // type id 161 reads key "161".
            int unreadCount = JSONUtils.getInt(Integer.toString(messageNotifyListModel.getTypeId()), jsonObject);
            messageNotifyListModel.setMessageUnreadNum(unreadCount);
        }
    }
    /**
     * 创建请求的参数
     * @param urlPath
     * @param params
     */
    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {

    }
    /**
     * 数据是否为空
     * @return
     */
    @Override
    public boolean isEmpty() {
        return messageNotifys.isEmpty();
    }

    /**
     * 清空所有数据
     */
    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/msg/box/android/v2.1.1/notice-counters.html";
        loadData(url, 1, listener);
    }

}
