/*
 * Loads one page of followed-feed recommendations through the inherited zone list loading, asking
 * for 20 items after the inherited start key; parsing stays in the parent class.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;

public class FollowRecListProvider extends ZoneListProvider{

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/follow-recList.html",1, listener);
    }
}
