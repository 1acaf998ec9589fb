/*
 * Integer codes for a hebi task's state, from 0 for unknown through 4 for sold out.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

public class MakeHebiTaskStatus {

    //未知状态
    public static final int UNKNOW = 0;
    //注册成功，未开始
    public static final int UNSTART = 1;
    //完成,领取盒币
    public static final int COMPLETED = 2;
    //过期
    public static final int OVERDUE = 3;
    //盒币已经处于售罄状态
    public static final int SOLDOUT = 4;
}
