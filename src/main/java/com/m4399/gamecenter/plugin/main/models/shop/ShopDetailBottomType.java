/*
 * Integer codes for the kinds of shop item shown in a detail page's bottom area; 0x0B sits apart
 * from the sequential values 1 to 4.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

public class ShopDetailBottomType {
    // 商品
    public static final int GOODS = 0x01;
    //装扮
    public static final int DRESS_UP = 0x02;
    //主题
    public static final int THEMES = 0x03;
    //小表情
    public static final int EMOJI = 0x04;
    //虚拟申报商品
    public static final int GOODS_VIRTUAL = 0x0B;
}
