/*
 * Holds an interest tag from a JSON object and serves it through the Tag interface. parse and
 * toJSONObject use the same three keys, so a saved model parses back to the same id, name and
 * icon. The selection flag is held only in memory and set through setSelected.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;

import org.json.JSONObject;

/**
 * 兴趣标签
 */
public class HobbyModel extends ServerModel implements Tag {

    private int mTagId;
    private String mTagName;
    private String mIconImageUrl;
    /**
     * Selection is neither parsed nor written by toJSONObject, so a model rebuilt from JSON always
     * starts unselected.
     */
    private boolean mSelected;

    @Override
    public void parse(JSONObject json) {
        mTagId = JSONUtils.getInt("id", json);
        mTagName = JSONUtils.getString("name", json);
        mIconImageUrl = JSONUtils.getString("icon", json);
    }

    /**
     * The keys parse reads, so a model saved with the user reads back the same.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        JSONUtils.putObject("id", mTagId, json);
        JSONUtils.putObject("name", mTagName, json);
        JSONUtils.putObject("icon", mIconImageUrl, json);
        return json;
    }

    @Override
    public int getTagId() {
        return mTagId;
    }

    @Override
    public String getTagName() {
        return mTagName;
    }

    @Override
    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean isEmpty() {
        // A tag id of 0 counts as empty, whatever name or icon was parsed.
        return mTagId == 0;
    }

    @Override
    public void clear() {
        mTagId = 0;
        mTagName = null;
        mIconImageUrl = null;
        // Selection is reset too, so a cleared model matches a new one.
        mSelected = false;
    }
}
