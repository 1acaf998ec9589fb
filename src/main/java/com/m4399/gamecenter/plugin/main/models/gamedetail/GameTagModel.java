/*
 * A game tag with id and name parsed from the JSON "id" and "name" keys; a zero id means empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏详情-设置游戏标签
 *
 */

public class GameTagModel extends ServerModel implements Serializable {

    private  int mTagId;

    public  String getTagName() {
        return mTagName;
    }

    public  int getTagId() {
        return mTagId;
    }

    /**
     * Public, so the name can be read or changed directly as well as through getTagName.
     */
    public  String mTagName;


    @Override
    public void parse(JSONObject jsonObject) {

        mTagId = JSONUtils.getInt("id", jsonObject);
        mTagName = JSONUtils.getString("name", jsonObject);

    }

    @Override
    public boolean isEmpty() {
        return mTagId == 0;
    }

    @Override
    public void clear() {
        mTagId = 0;
        // Name is reset to an empty string rather than null, so getTagName returns "" after clear.
        mTagName = "";

    }
}
