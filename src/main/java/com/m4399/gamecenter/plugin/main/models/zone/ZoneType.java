package com.m4399.gamecenter.plugin.main.models.zone;

/**
 * 圈子类型描述
 */
public class ZoneType {
    /**
     * 文本 feel
     */
    public static final String ZONE_FEEL = "feel";
    /**
     * 文本 say
     */
    public static final String ZONE_SAY = "say";
    /**
     * 转发动态 repost
     */
    public static final String ZONE_REPOST = "repost";
    /**
     * 分享帖子 shareThreadDetail
     */
    public static final String ZONE_POST = "shareThreadDetail";
    /**
     * 分享游戏 shareGame
     */
    public static final String ZONE_SHARE_GAME = "shareGame";
    /**
     * 游戏 game
     */
    public static final String ZONE_GAME = "game";
    /**
     * 分享地点 local
     */
    public static final String ZONE_LOCAL = "local";
    /**
     * 分享话题 shareFeedTopic
     */
    public static final String ZONE_TOPIC = "shareFeedTopic";
    /**
     * 官方动态 official
     */
    public static final String ZONE_OFFICIAL = "official";
    /**
     * 直播 shareLive
     */
    public static final String ZONE_LIVE = "shareLive";
    /**
     * 视频 shareVideo
     */
    public static final String ZONE_VIDEO = "shareVideo";
    /**
     * 活动 shareActivity
     */
    public static final String ZONE_ACTIVITY = "shareActivity";
    /**
     * 头饰 shareHeadgear
     */
    public static final String ZONE_HEADGEAR = "shareHeadgear";
    /**
     * 小说 shareBook
     */
    public static final String ZONE_SHARE_FICTION = "shareBook";
    /**
     * 礼包 shareEvent
     */
    public static final String ZONE_GIFT = "shareEvent";
    /**
     * 公会 shareClan
     */
    public static final String ZONE_CLAN = "shareClan";
    /**
     * 分享商品到圈子 shareGoods
     */
    public static final String ZONE_SHARE_GOODS = "shareGoods";

    /**
     * 分享表情 shareEmoticon
     */
    public static final String ZONE_EMOTION = "shareEmoticon";
    /**
     * 分享主题 shareAndroidTheme
     */
    public static final String ZONE_THEME = "shareAndroidTheme";

    /**
     * 分享资讯 shareNews
     */
    public static final String ZONE_NEWS = "shareNews";
}
