/*
 * Loads the private message conversation list from the server, sending the user's family id as
 * clanId and the base provider's startKey for paging. isForceUpdateUI returning true is the one
 * setting it changes beyond the endpoint and API type.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

/**
 * 私信列表Provider
 */
public class MessageListProvider extends MessageNotifyBaseProvider{

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {
        params.put("clanId", UserCenterManager.getFamilyId());
        params.put("startKey", getStartKey());
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        loadData("user/msg/box/android/3.0/pm-list.html", 1, loadPageListener);
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected boolean isForceUpdateUI() {
        return true;
    }
}
