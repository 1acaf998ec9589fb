/*
 * Holds a game's package name and launch timestamp for check-in tracking, plus a settable
 * position; the running time is not stored but worked out from the start time against the current
 * clock each time it is read.
 */
package com.m4399.gamecenter.plugin.main.manager.checkin;

import com.m4399.framework.utils.DateUtils;

/**
 * 签到记录
 *
 */

public class CheckinRecord {
    private long startTime;
    private String packageName;
    private int position = 0;


    public CheckinRecord(String packageName, long startTime) {
        this.packageName = packageName;
        this.startTime = startTime;
    }

    /**
     * 获取游戏启动时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取运行时长
     */
    public int getDuration() {
        // A start time of 0 counts as not started and yields 0 rather than a span measured from
        // the epoch.
        return startTime == 0 ? 0 : DateUtils.getBetweenTime(startTime, System.currentTimeMillis());
    }

    /**
     * 获取游戏包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the value it just stored, so a caller can assign and use it in one expression.
     */
    public int setPosition(int position) {
        this.position = position;
        return position;
    }
}
