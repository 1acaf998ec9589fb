/*
 * Lists the page kinds a related item can open, each paired with the numeric code that arrives in
 * JSON.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

/**
 * 跳转后的页面分类标识
 */
public enum GameRelateOpenType {
    /**
     * 礼包
     */
    GameRelateOpenTypeGift(1),
    /**
     * 攻略
     */
    GameRelateOpenTypeStrategy(8),
    /**
     * 新闻/资讯
     */
    GameRelateOpenTypeNews(5),
    /**
     * 活动(官网)
     */
    GameRelateOpenTypeActivity(6),
    /**
     * 活动(4559)
     */
    GameRelateOpenTypeForumActivity(2),
    /**
     * 帖子
     */
    GameRelateOpenTypeForumTopic(21);

    private int mTypeCode;

    GameRelateOpenType(int typeCode) {
        this.mTypeCode = typeCode;
    }

    /**
     * Overloads the built-in valueOf(String). A code with no match, such as 3 or 0, returns
     * GameRelateOpenTypeGift rather than null.
     */
    public static GameRelateOpenType valueOf(int typeCode) {
        for (GameRelateOpenType type : values()) {
            if (type.getTypeCode() == typeCode) {
                return type;
            }
        }
        return GameRelateOpenTypeGift;
    }

    private int getTypeCode() {
        return mTypeCode;
    }
}
