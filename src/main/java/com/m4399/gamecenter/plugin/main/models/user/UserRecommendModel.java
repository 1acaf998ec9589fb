/*
 * Extends the friend model with recommendation data. parse lets the parent read the shared fields
 * first, then adds the recommendation type, the reason, interest tags and a follow status derived
 * from followMe.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 亲友推荐
 */
public class UserRecommendModel extends UserFriendModel{

    private int mType;
    private String mReason;
    public UserRecommendModel() {
        super();
    }

    public int getType() {
        return mType;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        // Only the first element of the type array is kept; any further entries are ignored.
        JSONArray mTypeJSONArray = JSONUtils.getJSONArray("type", data);
        mType = JSONUtils.getInt(0,mTypeJSONArray);
        mReason = JSONUtils.getString("reason", data);

        // Interest tags are appended to the inherited mTagList after the parent's parse, without
        // clearing it first.
        if (data.has("interest_tag_arr")) {
            JSONArray mJSONArray = JSONUtils.getJSONArray("interest_tag_arr", data);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, mJSONArray);
                HobbyModel hobbyModel = new HobbyModel();
                hobbyModel.parse(jsonObject);
                mTagList.add(hobbyModel);
            }
        }
        // followMe true gives 2 and false gives 0. Because this runs after super.parse, it
        // replaces any value the parent set.
        mFollowStatus=JSONUtils.getBoolean("followMe",data)? 2:0;

    }
}
