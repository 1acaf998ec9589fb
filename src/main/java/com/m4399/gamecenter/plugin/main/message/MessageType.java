package com.m4399.gamecenter.plugin.main.message;

/**
 * 消息通知类型
 */

public enum MessageType {

    NOTI_GAME_DETAIL_COMMENT("10101", ""),
    NOTI_GAME_DETAIL_COMMENT_REFEED("10102", ""),
    NOTI_GAME_DETAIL_OFFICAL("10103", ""),
    NOTI_GAME_DETAIL_COMMENT_LIKE("164", ""),

    NOTI_LIKE("161", "praiseMyFeed"),
    NOTI_ZONE_COMMENT_LIKE("163", "zoneDetailCommentLike"),
    NOTI_FEED_DEL("187", "feedBeDel"),
    NOTI_FEED_RE_DEL("188", "reFeedBeDel"),
    NOTI_HERO("184", "hero"),
    NOTI_HEROUPDATE("185", "heroUpdate"),
    NOTI_FOLLOW("151", "follow"),
    NOTI_COMMENTFEED("111", "reMyFeed"),
    NOTI_GUESTBOOK("131", "guestBook"),
    NOTI_REGUESTBOOK("132", "reGuestBook"),
    NOTI_AT("171", "aim"),

    NOTI_SYSTEM("11", "system"),

    NOTI_REFEED("112", "reFeed"),

    NOTI_FAMILY_APPLY("1813", "familyApply"),
    NOTI_FAMILY_MANAGE("1814", "familyManage"),

    NOTI_COIN_EXG_RET("1811", "coinExchangeRet"),

    BBS_AT("172", "bbsAt"),
    BBS_RETOPIC("121", "bbsReThread"),
    BBS_REREPLY("122", "bbsReReply"),
    BBS_REREPLY_MY_1("127", ""),
    BBS_REREPLY_MY_2("128", ""),
    BBS_RETOPIC_MY("129", ""),
    BBS_SYSDELTOPIC("189", "bbsSysDelThread"),
    BBS_SYSDELREPLY("1810", "bbsSysDelReply"),
    GOODS_EXPRESS("1816", "goodsExpress"),
    BBS_SYSBAN("181", "bbsSysBan"),
    BBS_SYS("20", "bbsSys"),
    BBS_COMMENT_REPLY("123", "bbsCommentReply"),// 评论消息回复
    BBS_COMMENT_USER("124", "bbsCommentUser"),// 评论用户 TA 评论了我
    BBS_COMMENT_THREAD("125", "bbsCommentThread"),// 评论帖子 TA 评论了我的帖子
    BBS_APPLYRESULT("182", "bbsApplyResult"),
    BBS_LIKE("162", "praiseMyTopic"),
    SYSTEM_CUSTOM_MSG("1820", "systemCustomMsg"),
    ACTIVITY_SUBSCRIBE("1815", "activitySubscribe"),
    COMMON_CUSTOM("1816", "commonCustom"),
    ZONE_TOPIC("1817", ""),
    GOODS_SUBSCRIBE("1821", ""),// 实物游戏订阅

    /**
     * Codes are not all numeric. "clan" and "pm" are plain words.
     */
    FEEDBACK("2", "1"),
    FAMILY_MSG("clan", "1"),

    PRIVATE("pm", "1"),

    /**
     * Its code is the empty string, so codeOf("") also lands here.
     */
    UNKNOW("", "unkonw");

    /**
     * TypeID
     */
    private String typeCode;

    /**
     * TypeName
     */
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    MessageType(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    /**
     * Scans in declaration order and returns the first match. For "1816" that is GOODS_EXPRESS,
     * never COMMON_CUSTOM. Null or an unmatched code gives UNKNOW.
     */
    public static MessageType codeOf(String typeCode) {
        MessageType[] values = values();
        for (MessageType value : values) {
            // The match is exact, so "010101" does not match "10101".
            if (value.getTypeCode().equals(typeCode)) {
                return value;
            }
        }

        return UNKNOW;
    }
}
