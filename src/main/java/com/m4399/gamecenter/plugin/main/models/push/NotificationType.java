package com.m4399.gamecenter.plugin.main.models.push;

/**
 * 通知类型
 */
public class NotificationType {

    /**
     * 下载包有更新
     */
    public static final int NOTIFICATION_GAME_UPDATE_ID = 1;
    /**
     * 消息推送失败
     */
    public static final int NOTIFICATION_SEND_MSG_FAILED = 2;
    /**
     * 应用启动
     */
    public static final int NOTIFICATION_LAUNCH_APP = 3;
    /**
     * 信息提醒（总提醒）
     */
    public static final int NOTIFICATION_RECEIVE_MESSAGE_ALL = 4;
    /**
     * 信息提醒(通用)
     */
    public static final int NOTIFICATION_RECEIVE_MESSAGE = 5;
    /**
     * 意见反馈回复
     */
    public static final int NOTIFICATION_FEEDBACK_REPLY = 6;

    /**
     * 用户登出
     */
    public static final int NOTIFICATION_LOGOUT = 7;
    /**
     * 我的游戏
     **/
    public static final int NOTIFICATION_MY_GAME = 8;
    /**
     * 首页游戏
     **/
    public static final int NOTIFICATION_HOME_GAME = 9;
    /**
     * 每日签到
     **/
    public static final int NOTIFICATION_DAILY_SIGN = 10;
    /**
     * 预装签到
     **/
    public static final int NOTIFICATION_PREINSTALL_DAILY_SIGN = 11;
    /**
     * 预装无敌游戏
     **/
    public static final int NOTIFICATION_PREINSTALL_CRAK = 12;
    /**
     * 预装赚零花钱
     **/
    public static final int NOTIFICATION_PREINSTALL_EARN = 13;
    /**
     * 预装必备
     **/
    public static final int NOTIFICATION_PREINSTALL_BIBEI = 14;
    /**
     * 更多精彩话题-推送提醒
     **/
    public static final int NOTIFICATION_NEW_USER_TOPIC = 15;
    /**
     * 用户动态-推送提醒
     **/
    public static final int NOTIFICATION_NEW_USER_ZONE = 16;
    /**
     * 游戏直播-推送提醒
     **/
    public static final int NOTIFICATION_LIVE_PLAY = 17;
    /**
     * 聊天消息气泡展示
     **/
    public static final int NOTIFICATION_CHAT_HEADSUP = 18;
}
