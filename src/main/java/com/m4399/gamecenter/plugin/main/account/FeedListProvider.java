/*
 * Loads one page of a user's feed from the feed endpoint, and all response handling comes from the
 * inherited zone list provider. The uid given to setUid goes into every request together with a
 * fixed page size and the inherited start key.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.zone.ZoneListProvider;

public class FeedListProvider extends ZoneListProvider {

    private String uid;

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/feed/v3.9/index.html", 1, loadPageEventListener);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("uid", uid);
        // Fixed page size of 20 items; the start key from the base class picks the page to fetch.
        params.put("n",20);
        params.put("startKey", getStartKey());
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
