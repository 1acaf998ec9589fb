/*
 * Holds one top-player card for the square screen, parsed from JSON into an icon, a type, a title,
 * a description and a cell background image. isEmpty looks only at the icon, so a card with a null
 * icon is empty even if its text fields are set.
 */
package com.m4399.gamecenter.plugin.main.models.square;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 功能：广场-高玩模块的Model
 * <p>
 */
public class SquareTopPlayerModel extends ServerModel {
    private String mIconUrl;
    private String mType;
    private String mTitle;
    private String mDesc;
    private String mCellBgUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        mIconUrl = JSONUtils.getString("img", jsonObject);
        // The type is kept as a string straight from "type"; nothing here maps it to fixed values.
        mType = JSONUtils.getString("type", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mDesc = JSONUtils.getString("desc", jsonObject);
        mCellBgUrl = JSONUtils.getString("background", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mIconUrl == null;
    }

    @Override
    public void clear() {
        mIconUrl = null;
        mType = null;
        mTitle = null;
        mDesc = null;
        mCellBgUrl = null;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getCellBgUrl() {
        return mCellBgUrl;
    }
}
