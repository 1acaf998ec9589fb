/*
 * String constants for the task actions the server sends in a task's "action" field. TaskModel
 * switches on some of them to choose which condition parameters to read for a task. Matching is by
 * exact string content, so each value must equal the server's spelling, including case, as in
 * "shareToExternal".
 */
package com.m4399.gamecenter.plugin.main.models.task;

/**
 * 任务行为
 */

public class TaskActions {

    /**
     * The constants used as case labels in TaskModel's String switch must stay compile-time
     * constants with distinct values; two equal labels in one switch do not compile.
     */
    public static final String CHECKIN_GAME = "checkin_game";                   //签到
    public static final String POST_THREAD = "post_thread";                     //老版发帖
    public static final String POST_FEED = "post_feed";                         //新版发帖
    public static final String REPLY_THREAD = "reply_thread";                   //老版评论
    public static final String REPLY_FEED = "reply_feed";                       //新版评论
    public static final String VIEW_THREAD = "view_thread";                     //浏览帖子
    public static final String VIEW_NEWS = "view_news";                         //浏览资讯
    public static final String VIEW_FEATURES = "view_features";                 //浏览版本更新内容
    public static final String SIGNIN_DAILY = "signin_daily";                   //每日签到
    public static final String BIND_PHONE = "bind_phone";                       //绑定手机
    public static final String DECLARE_FEED_COMMENT = "declare_feed_comment";   //发表评论
    public static final String INVITE = "invite";                               //邀请好友
    /**
     * For this action TaskModel reads a further "type" field from the condition to choose between
     * news, activity and game share parameters.
     */
    public static final String SHARETOEXTERNAL = "shareToExternal";             //分享到外部第三方
    public static final String FOLLOW_USER = "follow_user";                     //关注用户
    /**
     * INSTALL_GAME, INSTALL_APP and INSTALL_APK share one case in TaskModel, so all three build
     * the same install parameters.
     */
    public static final String INSTALL_GAME = "install_game";                   //安装游戏
    public static final String SEND_MESSAGE = "send_message";                   //发送私信
    public static final String SIGNIN_CLAN = "signin_clan";                     //公会签到
    public static final String JOIN_CLAN = "join_clan";                         //加入公会
    public static final String SUBSCRIBE_QUAN = "subscribe_quan";               //订阅圈子
    public static final String VIEW_JFQ = "view_jfq";                           //浏览集分钱
    /**
     * Handled in TaskModel exactly like VIEW_THREAD: same keys, same kind of parameters.
     */
    public static final String VIEW_THREAD_NEW = "view_thread_new";             //浏览新版社区帖子
    public static final String CLICK_MYGAME = "click_mygame";                   //点击“我的游戏”
    public static final String GET_GIFT = "get_gift";                           //新礼包
    public static final String SHARE_GAME2EXTERNAL = "share_game2external";     //跳转第三方APP分享游戏
    public static final String VIEW_ACTIVITY = "view_activity";                 //浏览活动
    public static final String VIEW_LIVE = "view_live";                         //浏览直播
    public static final String INSTALL_APP = "install_app";                     //安装应用
    public static final String INSTALL_APK = "install_apk";                     //安装应用市场应用



}
