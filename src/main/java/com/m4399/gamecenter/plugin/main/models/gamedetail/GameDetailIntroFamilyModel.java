/*
 * Holds a family entry on a game introduction page, with an id, a name and an icon read from the
 * "logo" key. An id of 0 or below marks it as empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @function 代表游戏介绍界面的大家族实体信息
 */
public class GameDetailIntroFamilyModel extends ServerModel implements Serializable{
    private int mId;
    private String mName;
    protected String icon;
    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id",jsonObject);
        icon = JSONUtils.getString("logo",jsonObject);
        mName = JSONUtils.getString("name",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mId <= 0;
    }

    /**
     * The strings are reset to "" rather than null, so getters return empty text after clearing.
     */
    @Override
    public void clear() {
        mId = 0;
        mName = "";
        icon = "";
    }
}
