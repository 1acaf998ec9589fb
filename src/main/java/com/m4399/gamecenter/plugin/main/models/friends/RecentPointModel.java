/*
 * Pairs a point value with a time and gives instances a descending natural order on those two
 * values.
 */
package com.m4399.gamecenter.plugin.main.models.friends;

public class RecentPointModel implements Comparable<RecentPointModel> {

    private int mPoint;
    private long mTime;

    public RecentPointModel(int point, long time) {
        this.mPoint = point;
        this.mTime = time;
    }

    public int getPoint() {
        return mPoint;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public int compareTo(RecentPointModel another) {
        int rs = 0;
        if (this.mPoint < another.getPoint()) {
            rs = 1;
        } else if (this.mPoint > another.getPoint()) {
            rs = -1;
        } else {
            if (this.mTime < another.getTime()) {
                rs = 1;
            } else if (this.mTime > another.getTime()) {
                rs = -1;
            }
        }
        return rs;
    }

}
