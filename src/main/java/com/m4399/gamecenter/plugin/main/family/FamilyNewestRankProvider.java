package com.m4399.gamecenter.plugin.main.family;

import com.m4399.framework.net.ILoadPageEventListener;

public class FamilyNewestRankProvider extends FamilyRankProvider {

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/index-rankByNewest.html", 1, listener);
    }
}
