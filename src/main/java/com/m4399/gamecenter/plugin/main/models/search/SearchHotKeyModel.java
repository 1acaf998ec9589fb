/*
 * Holds one hot search keyword from server JSON, with its icon path and game id. The string fields
 * start as empty strings and clear resets them to empty rather than null, so isEmpty reports true
 * for a new or cleared model.
 */
package com.m4399.gamecenter.plugin.main.models.search;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 *
 * 搜索热门游戏
 */
public class SearchHotKeyModel  extends ServerModel {

    private String mWord = "";
    private String mIconPath = "";
    private int mGameID;

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        mWord = word;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public int getGameID() {
        return mGameID;
    }

    public void parse(JSONObject jsonObject) {
        mWord = JSONUtils.getString("word", jsonObject);
        mIconPath = JSONUtils.getString("icopath", jsonObject);
        // The game id comes from the camel-case gameId key, while the icon path uses the icopath
        // key.
        mGameID = JSONUtils.getInt("gameId", jsonObject);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mWord);
    }

    @Override
    public void clear() {
        mWord = "";
        mIconPath = "";
        mGameID = 0;
    }

}
