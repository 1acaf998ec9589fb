/*
 * Carries one entry of the money-earning list parsed from a server JSON object: title,
 * description, participant count, type, style, key, logo and an extra "ext" object for
 * type-specific data.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class MakeMoneyItemModel extends ServerModel {
    private String mTitle;//我来赚钱
    private String mDes;//最新游戏激活领福利
    private int mUserNumber;//参与人数
    private int mMakeMoneyItemType;
    private JSONObject mExtObject;
    private int mMakeMoneyItemStyle;
    private String mKey;
    private String mLogo;//logo

    public String getTitle() {
        return mTitle;
    }

    public int getMakeMoneyItemType() {
        return mMakeMoneyItemType;
    }

    public JSONObject getExtObject() {
        return mExtObject;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getKey() {
        return mKey;
    }

    public int getUserNumber() {
        return mUserNumber;
    }

    public String getDes() {
        return mDes;
    }

    @Override
    public void parse(JSONObject jsonData) {
        mTitle = JSONUtils.getString("title", jsonData);
        mDes = JSONUtils.getString("desc", jsonData);
        mMakeMoneyItemType = JSONUtils.getInt("type", jsonData);
        mUserNumber = JSONUtils.getInt("num_user", jsonData);
        mKey = JSONUtils.getString("key",jsonData);
        mMakeMoneyItemStyle = JSONUtils.getInt("style",jsonData);
        mLogo = JSONUtils.getString("logo",jsonData);
        mExtObject = JSONUtils.getJSONObject("ext", jsonData);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so no parsed entry is dropped by an emptiness check.
        return false;
    }
}
