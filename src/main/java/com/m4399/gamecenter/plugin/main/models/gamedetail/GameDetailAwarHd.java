/*
 * Holds an id and a response url for a reply to a main post, parsed from JSON; an id of 0 or below
 * marks the model as empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @function 回应主贴{GameDetailHDModel}的盖楼
 */
public class GameDetailAwarHd extends ServerModel implements Serializable {
    private int mId;
    private String mUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);
    }

    public String getResponseUrl() {
        return mUrl;
    }
    public int getId() {
        return mId;
    }

    @Override
    public boolean isEmpty() {
        return mId <= 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mUrl = null;
    }
}
