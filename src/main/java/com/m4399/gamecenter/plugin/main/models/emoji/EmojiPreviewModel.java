/*
 * Common base of the emoji items shown in preview lists. getEmojiType returns one of the view-type
 * constants, and getEmojiLargeIconUrl stays null unless a subclass supplies a large image.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import com.m4399.framework.models.ServerModel;

/**
 * Emoji预览model
 */
public abstract class EmojiPreviewModel extends ServerModel{
    /**
     * 大类标题控件类型
     */
    public static final int VIEW_TYPE_CATEARY_HEADER = 1;
    /**
     * 大图预览控件类型
     */
    public static final int VIEW_TYPE_CONTENT_BIG = 2;
    /**
     * 小图预览控件类型
     */
    public static final int VIEW_TYPE_CONTENT_SMALL = 3;

    /**
     * 获取预览图标地址
     */
    public String getEmojiLargeIconUrl() {
        return null;
    }

    /**
     * Among these models, EmojiModel returns 3, while EmojiBigModel and EmojiDetailModel return 2.
     */
    public abstract int getEmojiType();
}
