package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 未读消息的数量接口
 * 接口地址：user/msg/box/android/v2.2/index-unreadNum.html
 */

public class UnreadCountProvider extends NetworkDataProvider {
    /* notifyMsgCount通知消息数量；privateMsgCount私信消息数量 */
    private int notifyMsgCount, privateMsgCount, newMsgCount, familyMsgCount;
    private long familyMsgDateline;

    public UnreadCountProvider() {
        // familyMsgCount is not set here and starts at 0 as the field default.
        notifyMsgCount = 0;
        privateMsgCount = 0;
        newMsgCount = 0;
        familyMsgDateline = 0L;
    }

    public long getFamilyMsgDateline() {
        return familyMsgDateline;
    }

    public int getNotifyMsgCount() {
        return notifyMsgCount;
    }

    public int getPrivateMsgCount() {
        return privateMsgCount;
    }

    public int getNewMsgCount() { return newMsgCount; }

    public int getFamilyMsgCount() {
        return familyMsgCount;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Top-level keys map as follows: notice_msg to notifyMsgCount, private_msg to
        // privateMsgCount, new_unread to newMsgCount.
        notifyMsgCount = JSONUtils.getInt("notice_msg", jsonObject);
        privateMsgCount = JSONUtils.getInt("private_msg", jsonObject);
        newMsgCount = JSONUtils.getInt("new_unread", jsonObject);
        // Family figures sit in a nested "clan" object. dateline and newMsg are read from it, not
        // from the top level.
        JSONObject familyJsonObj = JSONUtils.getJSONObject("clan", jsonObject);
        familyMsgDateline = JSONUtils.getLong("dateline", familyJsonObj);
        familyMsgCount = JSONUtils.getInt("newMsg", familyJsonObj);
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {
        // Family id and admin level are read from UserCenterManager each time a request is built.
        // A change of family takes effect on the next load.
        params.put("clanId", UserCenterManager.getFamilyId());
        params.put("roleId", UserCenterManager.getAdminLevel());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        // Restores the same four values the constructor sets.
        notifyMsgCount = 0;
        privateMsgCount = 0;
        newMsgCount = 0;
        familyMsgDateline = 0L;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/msg/box/android/v2.2/index-unreadNum.html";
        loadData(url, 1, listener);
    }
}
