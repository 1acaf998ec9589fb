/*
 * Base for notification message lists. It parses each entry of the response's data array into a
 * MessageNotifyModel and appends it to one list, and leaves the endpoint to subclasses. Entries
 * parsed from a cached response are forced to read, and the provider counts as empty whenever the
 * list has no entries.
 */
package com.m4399.gamecenter.plugin.main.message;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *通知消息基类
 */

public abstract class MessageNotifyBaseProvider extends NetworkDataProvider implements IPageDataProvider {
    private ArrayList<MessageNotifyModel> messages = new ArrayList<MessageNotifyModel>();

    public ArrayList<MessageNotifyModel> getMessages() {
        return messages;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", responseData);
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            MessageNotifyModel message = new MessageNotifyModel();
            message.parse(jsonObject);
            // 缓存数据标记为已读
            if(isCache()){
               message.setIsRead(true);
            }
            // The list keeps growing across pages until clearAllData empties it.
            messages.add(message);
        }
    }

    @Override
    public boolean isEmpty() {
        return messages.size() == 0;
    }

    @Override
    protected void clearAllData() {
        messages.clear();
    }
}
