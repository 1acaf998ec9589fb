/*
 * Loads the private-message conversation with one other user from the pm-detail endpoint, starting
 * from a message id and in a direction the caller sets before each load. Each returned message is
 * tagged with both user ids and a successful send state, then appended to newestChats. Paging is
 * driven by the inherited haveMore field, which this class sets to false on init and at the start
 * of every reload.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.models.zone.SendState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信详情消息列表
 *
 */
public class MessageChatProvider extends NetworkDataProvider implements IPageDataProvider {
    private String otherUid;
    private List<MessageChatModel> newestChats = new ArrayList<>();
    private long beginMsgId;
    private int pullMsgDirection;

    public MessageChatProvider(String otherUid) {
        this.otherUid = otherUid;
    }

    public void setPullMsgDirection(int direction) {
        this.pullMsgDirection = direction;
    }

    public int getPullMsgDirectionType() {
        return pullMsgDirection;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    public void setBeginMsgId(long beginMsgId) {
        this.beginMsgId = beginMsgId;
    }

    public long getBeginMsgId() {
        return beginMsgId;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        JSONArray list = JSONUtils.getJSONArray("data", responseData);
        // The own uid is read once before the loop, so every message in one response gets the same
        // value.
        String ownPtUid = UserCenterManager.getPtUid();
        for (int i = 0; i < list.length(); ++i) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, list);
            MessageChatModel newestData = new MessageChatModel();
            newestData.parse(jsonObject);
            newestData.setOwnPtUId(ownPtUid);
            newestData.setOtherPtUid(otherUid);
            newestData.setSendState(SendState.SUCCESS);
            newestChats.add(newestData);
        }
    }

    public List<MessageChatModel> getNewestChats() {
        return newestChats;
    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
        // beginMsgId and pullMsgDirection are read at request time, so setBeginMsgId and
        // setPullMsgDirection must be called before loadData; both default to 0.
        params.put("startKey", beginMsgId);
        params.put("direct", pullMsgDirection);
        // Concatenating with an empty string sends the uid as text, so a null otherUid is sent as
        // "null".
        params.put("fuid", "" + otherUid);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        newestChats.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("user/msg/box/android/v3.3/pm-detail.html", 1, listener);
    }

    @Override
    public void init() {
        super.init();
        haveMore = false;
    }

    @Override
    public boolean haveMore() {
        return haveMore;
    }

    @Override
    protected void notifyBeginReloading() {
        super.notifyBeginReloading();
        haveMore = false;
    }
}
