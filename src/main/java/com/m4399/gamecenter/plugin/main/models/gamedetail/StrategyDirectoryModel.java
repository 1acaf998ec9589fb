/*
 * Reads one strategy-guide directory entry from a server JSON object into icon, type, name, count
 * and optional key fields, and exposes them through getters.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StrategyDirectoryModel extends ServerModel implements Serializable {
    private String mIcon;
    private int mDirectoryType;//攻略类型
    private String mName;
    private int mNum;
    private String mKey;

    /**
     * Each call overwrites every field except the key. The key is only read when the object has
     * it, so a reused instance keeps its earlier key until clear() runs.
     */
    public void parse(JSONObject data) {
        mIcon = JSONUtils.getString("img", data);
        mDirectoryType = JSONUtils.getInt("type", data);
        mName = JSONUtils.getString("name", data);
        mNum = JSONUtils.getInt("num", data);
        if (data.has("key")) {
            mKey = JSONUtils.getString("key", data);
        }

    }

    /**
     * A type of 0 marks the entry as empty even if a name or icon was parsed. A cleared instance
     * therefore always reports empty.
     */
    @Override
    public boolean isEmpty() {
        return mDirectoryType == 0;
    }

    @Override
    public void clear() {
        mIcon = null;
        mDirectoryType = 0;
        mName = null;
        mNum = 0;
        mKey = null;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getDirectoryType() {
        return mDirectoryType;
    }

    public String getName() {
        return mName;
    }

    public int getNum() {
        return mNum;
    }

    public String getKey() {
        return mKey;
    }
}
