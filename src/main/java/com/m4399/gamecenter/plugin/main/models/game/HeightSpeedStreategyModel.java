/*
 * Holds one button entry shown under a game's high-speed download area, parsed from a JSON object
 * with a numeric "type" and a "title". Callers compare getType() with the TYPE_FOR_ constants to
 * choose the button's kind, and use isEmpty() to skip entries that have no title.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * @function 解析游戏详情高速下载下面的 按钮内容 ，类型有游戏视频、礼包 、攻略  、 用户评论 、 游戏Hub
 */
public class HeightSpeedStreategyModel extends ServerModel {

    /**
     * Expected values of the "type" field, 1 to 5; clear() resets the type to 0, which matches
     * none of them.
     */
    public static final int TYPE_FOR_STRATRGY = 1;
    public static final int TYPE_FOR_GMAE_VIDEO = 2;
    public static final int TYPE_FOR_GIFT = 3;
    public static final int TYPE_FOR_USER_COMMENT = 4;
    public static final int TYPE_FOR_USER_HUB = 5;

    private int mType;
    private String mTitlte;

    public void parse(JSONObject jsonObject) {
        mType = JSONUtils.getInt("type", jsonObject);
        mTitlte = JSONUtils.getString("title", jsonObject);
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitlte;
    }


    /**
     * Only the title decides emptiness, so an entry with a valid type but an empty or missing
     * title is treated as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTitlte);
    }

    public void clear() {
        mTitlte = null;
        mType = 0;
    }
}
