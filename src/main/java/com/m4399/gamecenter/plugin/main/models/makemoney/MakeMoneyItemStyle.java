/*
 * Integer style codes for a money-earning list entry, with the colour each code names.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

public class MakeMoneyItemStyle {
    public final static int NONE = 0;
    public final static int Green = 1; // 绿色
    public final static int DuckBlue = 2;//鸭蛋青
    public final static int Yellow = 3;// 黄色
    public final static int LightBlue = 4;// 浅蓝
}
