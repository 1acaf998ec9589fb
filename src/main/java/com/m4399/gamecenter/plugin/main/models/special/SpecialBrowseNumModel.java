/*
 * Reads a browse count and its key from server JSON; the model counts as empty until a parse has
 * set the key, and clear returns it to that state.
 */
package com.m4399.gamecenter.plugin.main.models.special;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class SpecialBrowseNumModel extends ServerModel {

    private int mBrowseNum;
    private String mKey;

    public int getBrowseNum() {
        return mBrowseNum;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mBrowseNum = JSONUtils.getInt("num", jsonObject);
        mKey = JSONUtils.getString("key", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mKey == null;
    }

    @Override
    public void clear() {
        mBrowseNum = 0;
        mKey = null;
    }
}
