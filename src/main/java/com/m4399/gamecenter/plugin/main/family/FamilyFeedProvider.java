/*
 * Loads the feed of a single clan by reusing the zone list provider with a clan endpoint and its
 * own request parameters.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.zone.ZoneListProvider;

public class FamilyFeedProvider extends ZoneListProvider {
    private int familyId;

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        requestParams.put("clanId", familyId);
        requestParams.put("startKey", getStartKey());
    }


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/clan.html", 1, listener);
    }
}
