/*
 * Holds one hub tag, read from JSON as a tag name and an id, both kept as strings.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏兴趣圈
 *
 */
@SuppressWarnings("unused")
public class GameHubTagItemModel extends ServerModel {

    private String mTagName;
    private String mID;


    /**
     * These public key strings are fixed names kept on the model; nothing in this class reads
     * them.
     */
    public static final String Tag_Id_Key = "tagIdKey";
    public static final String Tag_Name_Key = "tagNameKey";

    public String getTagName() {
        return mTagName;
    }

    public String getID() {
        return mID;
    }

    @Override
    public boolean isEmpty() {
        // A tag with a null or empty name counts as empty even when it has an id.
        return TextUtils.isEmpty(mTagName);
    }

    @Override
    public void clear() {
        mTagName = null;
        mID = null;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTagName = JSONUtils.getString("tagName", jsonObject);
        mID = JSONUtils.getString("id", jsonObject);
    }
}
