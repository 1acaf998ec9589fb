/*
 * Integer codes 0 to 3 for a sub-task's state: DNS, NORMAL, FINISH and PASTDUE.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

/**
 * 子任务状态
 */

public class MakeHebiTaskSubStatus {

    /**
     * 0:DNS
     * 1:NORMAL
     * 2:FINISH
     * 3:PASTDUE
     */

    public static final int DNS = 0;
    public static final int NORMAL = 1;
    public static final int FINISH = 2;
    public static final int PASTDUE = 3;
}
