/*
 * Lists the push message categories, each with a numeric server code and a readable description.
 * codeOf turns a code taken from push JSON into its constant.
 */
package com.m4399.gamecenter.plugin.main.models.push;

public enum  PushType {
    OTHER(0, "其他"), /*未知类型*/
    UPGRADE(1, "升级"), /*升级提示*/
    ACTIVITY(2, "活动"),
    GIFT(3, "礼包"),
    LAUNCH(4, "很久没启动"),/*多少天未启动*/
    NEWS(5, "资讯"),
    GAME(6, "游戏"),
    URL(7, "链接"),
    MESSAGE(8, "用户消息"), /*用户消息跳转*/
    GAMEHUBTOPIC(9, "游戏圈话题"),
    SPECIAL(10, "专辑"), /*跳转专辑页*/
    FEEDBACK(11, "意见反馈"), /*意见反馈*/
    LOGOUT(12, "当前登录帐号失效"),
    BATTLEREPORT(13, "我的游戏"), /*我的游戏页面*/
    SPLASH_AD(14, "开屏广告消息推送"),
    HOMEGAME(16, "首页游戏推送"),
    MAIN_AD(17, "主界面广告推送"),
    FAMILY_CHAT_MSG(18, "家族消息"),
    FAMILY_ADMIN_MSG(19, "家族管理员消息"),
    GAMEHUB_DETAIL_CHAT(20, "聊天版圈子"),
    GAMEHUB_DETAIL_FORUM(21, "论坛版圈子"),
    HOME_PAGE(22, "首页各个界面"),
    GAMEHUB_TAG(23, "游戏圈标签"),
    GAME_SUBSCRIBE(24, "游戏预约"),
    LIVE_PLAY(25, "直播开播提醒"),
    GAME_COMMENT_DETAIL(26, "高速游戏评论"),
    GAMEUPDATE(101, "游戏更新"), /*更新提示*/
    DAILY_SIGN(102, "每日签到"), /*签到提示*/
    EARN_MONEY(103, "赚零花钱"),
    CRACK_GAME(104, "无敌游戏"),
    SPECIAL_LOCATION(105, "专题游戏"), /*专题跳转*/
    TOPIC_LOCATION( 106, "话题详情"), /*话题详情*/
    NEW_USER_ZONE( 107, "动态引导推送"), /*用户动态推送*/
    
    MESSAGE_CHAT( 108, "私信消息"),
    
    MESSAGE_MANAGER( 109, "聚合消息"),
    
    MESSAGE_SYSTEM( 110, "系统消息"),

    GAMEHUB_POST_PUBLISH(111,"发送帖子");

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    PushType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans every constant and returns the one whose code matches, falling back to OTHER when no
     * constant has that code. For example, 106 gives TOPIC_LOCATION, while 15 and 27 give OTHER
     * because no constant uses them. All codes are distinct, so at most one constant can match.
     */
    public static PushType codeOf(int code) {
        for(PushType o : values()) {
            if(o.getCode() == code)
                return o;
        }
        return OTHER;
    }
}
