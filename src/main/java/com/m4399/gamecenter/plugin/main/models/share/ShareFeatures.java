/*
 * Collects string constants, one for each kind of shareable content, where each value is the fixed
 * key used for that kind.
 */
package com.m4399.gamecenter.plugin.main.models.share;

public class ShareFeatures {


    //小说分享
    public static final String SHARE_FICTION ="shareBook";

    public static final String SHARE_LIVE ="live";
    //信息区分享
    public static final String SHARE_INFORMATION ="information";
    //游戏分享
    public static final String SHARE_GAME ="game";
    //圈子分享
    public static final String SHARE_POST ="post";
    //话题分享
    public static final String SHARE_TOPIC ="topic";
    //商城分享
    public static final String SHARE_SHOPING ="shareGoods";

    /**
     * The gift share uses the key event rather than a value named after gifts.
     */
    public static final String SHARE_GIFT = "event";

    /**
     * 活动分享
     */
    public static final String SHARE_ACTIVITIES = "activity";

}
