/*
 * Holds one directory entry of a game's detail page (icon, type, name, count and an optional key)
 * parsed from JSON. The game id is not in the JSON and must be given through setGameId().
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DirectoryInfoModel extends ServerModel implements Serializable {
    private String mIcon;
    private int mDirectoryType;
    private String mName;
    private int mNum;
    private int mGameId;
    private String mKey;
    /**
     * parse() never sets this value and clear() resets it to 0, so callers must set it again after
     * clearing.
     */
    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mIcon = JSONUtils.getString("img",jsonObject);
        mDirectoryType = JSONUtils.getInt("type",jsonObject);
        mName = JSONUtils.getString("name",jsonObject);
        mNum = JSONUtils.getInt("num",jsonObject);
        // The key is optional and is assigned only when present, so a reused instance keeps its
        // old key unless it was cleared.
        if(jsonObject.has("key")){
            mKey = JSONUtils.getString("key",jsonObject);
        }
    }

    @Override
    public boolean isEmpty() {
        // Only a missing name counts as empty; an empty-string name does not.
        return mName == null;
    }

    @Override
    public void clear() {
        mIcon = null;
        mDirectoryType = 0;
        mName = null;
        mNum = 0;
        mGameId = 0;
        mKey = null;
    }

    public String getIcon() {
        return mIcon;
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
