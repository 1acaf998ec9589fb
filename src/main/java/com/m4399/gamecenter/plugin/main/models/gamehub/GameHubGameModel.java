/*
 * Identifies the game linked to a game hub by numeric id, package name and display name. parse
 * fills these from JSON, and the class is both a ServerModel and Serializable.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * gamehub关联游戏
 *
 */
public class GameHubGameModel extends ServerModel implements Serializable {

    /**
     * 游戏id
     */
    private int mId;
    /**
     * 游戏package
     */
    private String mPackage;
    /**
     * 游戏name
     */
    private String mName;

    public int getId() {
        return mId;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getName() {
        return mName;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject.has("id"))
            mId = JSONUtils.getInt("id", jsonObject);
        // The key is read as "packag", spelled exactly so. Each field is set only when its key is
        // present.
        if (jsonObject.has("packag"))
            mPackage = JSONUtils.getString("packag", jsonObject);
        if (jsonObject.has("appname"))
            mName = JSONUtils.getString("appname", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness rests on the id alone: 0 means no game.
        return mId == 0;
    }

    @Override
    public void clear() {
        // Resets the id and package only; the name keeps its last value.
        mId = 0;
        mPackage = null;
    }

}
