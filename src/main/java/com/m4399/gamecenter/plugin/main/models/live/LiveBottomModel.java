/*
 * Holds one total of live streams that callers set and read back; it does no parsing.
 */
package com.m4399.gamecenter.plugin.main.models.live;

public class LiveBottomModel {
    private int mAllLiveCounts;

    public void setAllLiveCounts(int liveCounts) {
        mAllLiveCounts = liveCounts;
    }

    public int getAllLiveCounts() {
        return mAllLiveCounts;
    }
}
