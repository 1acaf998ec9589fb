package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 获取消息计数器Provider
 */
public class FamilyMessageCounterProvider extends NetworkDataProvider implements IPageDataProvider {
    private int unreadCount;
    private int unreadMessageId;
    private boolean hasUnreadChat;
    private boolean hasUnreadAdmin;

    private long lastNoticeDateline;

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLastNoticeMsgDateLine() {
        return lastNoticeDateline;
    }

    public boolean isChatHasUnReadMsg() {
        return hasUnreadChat;
    }

    public boolean isAdminHasUnReadMsg() {
        return hasUnreadAdmin;
    }

    public int getUnreadMessageId() {
        return unreadMessageId;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {

        JSONObject jsonObject = JSONUtils.getJSONObject("message", jsonData);
        long lastReadDateline = JSONUtils.getInt("dateline", jsonObject);

        JSONObject jsonObjectNotice = JSONUtils.getJSONObject("notice", jsonData);

        unreadCount = JSONUtils.getInt("num", jsonObject);
        unreadMessageId = JSONUtils.getInt("id", jsonObject);

        int noticeNum = JSONUtils.getInt("num", jsonObjectNotice);
        int noticeMaxId = JSONUtils.getInt("id", jsonObjectNotice);

        lastNoticeDateline = JSONUtils.getInt("dateline", jsonObjectNotice);

        lastNoticeDateline = Math.max(lastReadDateline, lastNoticeDateline);

        hasUnreadChat = unreadCount > 0;


        if (UserCenterManager.isFamilyAdminister()) {

            /*
              获取本地保存的最新的审核消息ID
             */
            String[] infoFamilyAdminMsg = FamilyDataStore.getInstance().getNewestFamilyAdminMsgId();
            int localFamilyAdminMaxId =  Integer.parseInt(infoFamilyAdminMsg[0]);
            long localFamilyAdminDateline = Long.parseLong(infoFamilyAdminMsg[1]);

            /*
                家族公告：
                哪些情况，红点显示：
                    1、请求接口返回家族公告数量不为0时
                    2、并且请求接口返回的家族公告的最大ID大于本地保存的最大ID(第一次请求时本地获取为0)
                    3、当请求接口返回的家族公告的最大ID等于最新请求前的最新ID时，若请求接口返回的MessageDateline大于本地保存的Dateline，则认为有红点要显示
             */
            if (noticeNum > 0 && (localFamilyAdminMaxId == 0 ||
                                  noticeMaxId > localFamilyAdminMaxId
                                  || (noticeMaxId == localFamilyAdminMaxId && lastNoticeDateline > localFamilyAdminDateline))) {
                hasUnreadAdmin = true;
            } else {
                hasUnreadAdmin = false;
            }
        }
    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("clanId", UserCenterManager.getFamilyId());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {
        hasUnreadChat = false;
        hasUnreadAdmin = false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/message-counter.html", 2, listener);
    }
}
