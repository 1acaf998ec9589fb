/*
 * Parses one gift-code filter entry into the code string from "sn" and an apply count from
 * "apply_num".
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 礼包号列表过滤器Model
 */

public class GiftNumFilterModel extends ServerModel{
    private String mNum;
    private int mCount = 1;

    public String getNum() {
        return mNum;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void parse(JSONObject data) {
        mNum = JSONUtils.getString("sn",data);
        // The count falls back to 1, the same value the field starts with and clear() restores.
        mCount = JSONUtils.getInt("apply_num", data, 1);
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even after clear().
        return false;
    }

    @Override
    public void clear() {
        mNum = null;
        mCount = 1;
    }
}
