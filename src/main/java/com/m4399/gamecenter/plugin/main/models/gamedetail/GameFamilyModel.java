/*
 * Models one family (group) entry in the play-together section, parsed from a JSON object. parse
 * copies id, name, logo, description, member count and a certificate image, then builds a
 * FamilyTagModel for each element of the "tags" array. isEmpty treats a zero id as no family.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情-一起玩之家族模型
 *
 */

public class GameFamilyModel extends ServerModel {
    private int mFamilyID;
    private String mFamilyIcon;
    private String mFamilyName;
    private String mFamilyDes;
    private String mFamilyNum;
    private String mFamilyCert;
    /**
     * Created with the object, so getTags returns a list even before parse.
     */
    private ArrayList<FamilyTagModel> mTags = new ArrayList<>();

    public ArrayList<FamilyTagModel> getTags() {
        return mTags;
    }

    public int getFamilyID() {
        return mFamilyID;
    }

    public String getFamilyIcon() {
        return mFamilyIcon;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getFamilyDes() {
        return mFamilyDes;
    }

    public String getFamilyNum() {
        return mFamilyNum;
    }

    public String getFamilyCert() {
        return mFamilyCert;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mFamilyID = JSONUtils.getInt("id", jsonObject);
        mFamilyName = JSONUtils.getString("name", jsonObject);
        mFamilyIcon = JSONUtils.getString("logo", jsonObject);
        mFamilyDes = JSONUtils.getString("desc", jsonObject);
        // Member count kept as the string the JSON sends, not converted to a number.
        mFamilyNum = JSONUtils.getString("num_user", jsonObject);
        mFamilyCert = JSONUtils.getString("img", jsonObject);

        // Tags are appended to the existing list and clear does not empty it, so parsing twice
        // into the same object repeats every tag.
        JSONArray tagsArray = JSONUtils.getJSONArray("tags", jsonObject);
        for (int i = 0; i < tagsArray.length(); i++) {
            FamilyTagModel tagModel = new FamilyTagModel();
            JSONObject tagObj = JSONUtils.getJSONObject(i, tagsArray);
            tagModel.parse(tagObj);
            mTags.add(tagModel);
        }
    }

    @Override
    public boolean isEmpty() {
        return mFamilyID == 0;
    }

    @Override
    public void clear() {
        mFamilyID = 0;
        mFamilyIcon = null;
        mFamilyName = null;
        mFamilyDes = null;
        mFamilyNum = null;
        mFamilyCert = null;
    }
}
