/*
 * Describes one family linked from the game detail's together section, filled from a JSON object's
 * id, logo, name and tags. parse appends one FamilyTagModel per element of "tags" to a list
 * created in the constructor. clear resets the fields and empties that list, so it should run
 * before the instance is parsed again.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 游戏详情伙伴内，关联家族
 *
 */
public class GameDetailTogetherFamilyModel extends ServerModel implements Serializable {

    /**
     * Holds the "logo" value. It is protected, unlike the other fields, so subclasses can reach it
     * directly.
     */
    protected String icon;
    private int mId;
    private String mName;
    private ArrayList<FamilyTagModel> mTags;

    public GameDetailTogetherFamilyModel() {
        mTags = new ArrayList<>();
    }

    public ArrayList<FamilyTagModel> getTags() {
        return mTags;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mId = JSONUtils.getInt("id", jsonObject);
        this.icon = JSONUtils.getString("logo", jsonObject);
        this.mName = JSONUtils.getString("name", jsonObject);

        // Tags are appended without clearing first, so a second parse on the same instance
        // duplicates them.
        JSONArray array = JSONUtils.getJSONArray("tags", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject tagObj = JSONUtils.getJSONObject(i, array);
            FamilyTagModel familyTagModel = new FamilyTagModel();
            familyTagModel.parse(tagObj);
            mTags.add(familyTagModel);
        }
    }

    @Override
    public boolean isEmpty() {
        // Any id of 0 or below counts as empty, so negative ids are treated the same as missing
        // ones.
        return mId <= 0;
    }

    @Override
    public void clear() {
        // Name and icon become "" rather than null, and the tag list is emptied in place, so a
        // list obtained from getTags earlier also becomes empty.
        mId = 0;
        mName = "";
        icon = "";
        mTags.clear();
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

}
