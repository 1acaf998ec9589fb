/*
 * Extends the hub home-tab model with category data. parse() first keeps the raw JSON and runs the
 * parent parse, then reads icon, category and add time. It derives a "new" flag by comparing the
 * add time with a stored open time. It also works out a hot flag from "isHotGame" and the "attr"
 * array. Every parse resets the checked state to false.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHubCategoryInfoModelModel extends GameHubHomeTabModel {
    private String mIcon;
    private Boolean mIsHotGame;
    private Boolean mIsChecked;
    private int mCategoryType;
    private long mAddTime;
    private boolean mIsNew;

    private JSONObject mJSONObject;

    @Override
    public void parse(JSONObject data) {
        // Stored before super.parse, so getJSONObject() returns the exact object passed in rather
        // than one rebuilt from fields.
        mJSONObject = data;
        super.parse(data);
        mIcon = JSONUtils.getString("icon", data);
        mIsHotGame = JSONUtils.getBoolean("isHotGame", data);
        mCategoryType = JSONUtils.getInt("category", data);
        mAddTime = JSONUtils.getLong("add_time", data);
        // The open time is kept in the app config as a millisecond value.
        long openTime = (Long) Config.getValue(PrefKey.GAMEHUB_SUBCRIBE_OPEN_TIME);
        // The add time is in seconds, so it is scaled to milliseconds first. For example, add_time
        // 2,000 becomes 2,000,000 ms. With an open time of 1,500,000 and category 0, the entry is
        // new. Only category 0 can ever be new.
        mIsNew = mAddTime * 1000 > openTime && mCategoryType == 0;
        // A non-empty "attr" array containing 1 forces hot to true. A non-empty array without 1
        // keeps the "isHotGame" value. A missing or empty array forces false.
        JSONArray jsonArray = JSONUtils.getJSONArray("attr", data);
        if (jsonArray != null && jsonArray.length() != 0) {
            int temp = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    temp = jsonArray.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An element that cannot be read as an int counts as 0, so it never marks the
                    // entry hot.
                    temp = 0;
                }
                if (temp == 1) {
                    mIsHotGame = true;
                    break;
                }
            }
        } else {
            mIsHotGame = false;
        }

        mIsChecked = false;
    }

    @Override
    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    @Override
    public void clear() {
        super.clear();
        mIcon = null;
        mIsChecked = null;
        mIsHotGame = null;
        mCategoryType = 0;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String pmIcon) {
        mIcon = pmIcon;
    }


    public void setmIsChecked(Boolean pmIsChecked) {
        mIsChecked = pmIsChecked;
    }

    public int getCategory() {
        return mCategoryType;
    }

    /**
     * Returns milliseconds, the same scale used in the new-flag comparison.
     */
    public long getAddTime() {
        return mAddTime*1000;
    }

    @Override
    public boolean isNew() {
        return mIsNew;
    }

    /**
     * Overrides the derived flag only until the next parse() recomputes it.
     */
    public void setIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }
}
