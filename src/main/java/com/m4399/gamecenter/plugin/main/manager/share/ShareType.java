/*
 * Lists the share channels. Each channel has a key string used in posted results and in typeOf, a
 * title string resource used in the dialog and in statistics events, and an icon drawable
 * resource. ShareManager uses these values to build dialogs, choose behaviors and key its behavior
 * cache.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 分享的类型
 */

public enum ShareType {
    ZONE("feed", R.string.share_action, R.drawable.m4399_xml_selector_share_feed_btn_selector), //个人动态
    PRIVATEMSG("pm", R.string.share_private_message, R.drawable.m4399_xml_selector_share_private_message_btn)
    , CLAN("clan", R.string.share_clan, R.drawable.m4399_xml_selector_share_clan_btn)// 族聊
    , WEIXIN("wx", R.string.share_weixin, R.drawable.m4399_xml_selector_share_weixin_btn_selector),
    /**
     * MOMENTS uses the same icon as WEIXIN, but its own key and title.
     */
    MOMENTS("moments", R.string.share_weixinmoments, R.drawable.m4399_xml_selector_share_weixin_btn_selector)//朋友圈
    , QQ("qq", R.string.share_to_qq, R.drawable.m4399_xml_selector_share_qq_btn_selector),
    QZONE("qzone", R.string.share_qq_zone, R.drawable.m4399_xml_selector_share_qzone_btn_selector),
    EDACTOR("redactor", R.string.share_redactor, R.drawable.m4399_xml_selector_share_redactor_btn_selector),
    /**
     * The comma before the semicolon is allowed by Java and adds no constant.
     */
    MORE("system", R.string.share_more, R.drawable.m4399_xml_selector_share_more_btn_selector),;

    private String shareKey;
    private int titleResId;
    private int iconResId;

    ShareType(String shareKey, int titleResId, int iconResId) {
        this.shareKey = shareKey;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getShareKey() {
        return this.shareKey;
    }

    /**
     * Scans the constants in declaration order with a case-sensitive exact match, so "qzone" gives
     * QZONE while "QQ", null or an unknown key gives null.
     */
    public static ShareType typeOf(String shareKey) {
        final ShareType[] types = ShareType.values();
        for (ShareType type : types) {
            if (type.shareKey.equals(shareKey)) {
                return type;
            }
        }
        return null;
    }
}
