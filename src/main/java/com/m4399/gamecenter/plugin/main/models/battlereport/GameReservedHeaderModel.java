/*
 * Holds the description text for a reserved-games header, read from the JSON key 'remark'. The
 * model is empty when that text is null or empty.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 预约游戏头部model
 */

public class GameReservedHeaderModel extends ServerModel {

    private String mDes;

    public String getDes() {
        return mDes;
    }

    @Override
    public void parse(JSONObject jsonData) {
        mDes = JSONUtils.getString("remark", jsonData);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mDes);
    }

    @Override
    public void clear() {
        mDes = null;
    }
}
