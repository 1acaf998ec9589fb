/*
 * Fetches one private message from the server and parses it into a single MessageChatModel. The
 * message id and fuid are fixed at construction and sent as request parameters. isEmpty defers to
 * the model, and clearAllData replaces the model with a new empty one.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import org.json.JSONObject;

/**
 * 信息详情Provider
 */
public class MessageDetailProvider extends NetworkDataProvider{

    private int msgId;
    private long fuid;
    private MessageChatModel msgModel = new MessageChatModel();

    public MessageChatModel getMsgModel() {
        return msgModel;
    }

    public MessageDetailProvider(int msgId, long fuid){
        this.msgId = msgId;
        this.fuid = fuid;
    }

    @Override
    protected int getApiType() {
        // The same API type that MessageSendProvider uses.
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        msgModel.parse(jsonObject);
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {
        params.put("msgId", msgId);
        params.put("fuid", fuid);
    }

    @Override
    public boolean isEmpty() {
        return msgModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Replaces the model instead of resetting it, so callers that still hold the old model
        // keep its data.
        msgModel = new MessageChatModel();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        loadData("user/msg/box/android/v3.3/pm-getPmById.html", 1, loadPageListener);
    }
}
