/*
 * Holds one game-size filter option as a value string with a display title, both read from JSON;
 * an option with no title counts as empty.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 单机游戏中过滤的游戏大小
 */

public class CategoryGameSizeModel extends ServerModel {
    private String mValue;
    private String mTitle;

    public String getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void parse(JSONObject data) {
        mValue = JSONUtils.getString("value", data);
        mTitle = JSONUtils.getString("title", data);
    }

    @Override
    public boolean isEmpty() {
        // TextUtils.isEmpty is true for both null and "", so a missing or blank title makes the
        // option empty whatever its value.
        return TextUtils.isEmpty(mTitle);
    }

    @Override
    public void clear() {
        mValue = null;
        mTitle = null;
    }
}
