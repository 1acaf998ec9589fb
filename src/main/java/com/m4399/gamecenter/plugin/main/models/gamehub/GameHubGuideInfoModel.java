/*
 * Extends the home tab model with fields for the guide screen: icon, add time, category, a hot
 * flag and a checked flag. It also keeps the raw JSON it was parsed from. parse stores that
 * object, runs the base parse for id, title and forum id, then reads its own keys. isChecked and
 * getJSONObject override the base class's fixed answers with real state.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHubGuideInfoModel extends GameHubHomeTabModel {

    private String mIcon;//icon
    private Boolean mIsChecked;//是否被选中
    private Boolean mIsHotGame;//是否是热门游戏
    private long mAddTime;
    private int mType; //游戏分类
    private int mPosition; //位置
    /**
     * getJSONObject returns the same instance that was handed to parse.
     */
    private JSONObject mJSONObject;//原生json


    public  int getPosition() {
        return mPosition;
    }

    public  void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mJSONObject = jsonObject;
        super.parse(jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
        mAddTime = JSONUtils.getLong("add_time", jsonObject);
        mType = JSONUtils.getInt("category", jsonObject);
        // The entry is hot when any "attr" element equals 1. For [3, 1] the loop stops at index 1
        // with the flag true; for [2], or an empty array, the flag stays false.
        JSONArray array = JSONUtils.getJSONArray("attr", jsonObject);
        if(array == null || array.length() == 0){
            mIsHotGame = false;
        }else{
            mIsHotGame = false;
            for(int i = 0; i < array.length(); i++) {
                 int attr = getInt(i , array);
                if (attr == 1) {
                    mIsHotGame = true;
                    break;
                }
            }
        }

        // Every parse resets the checked flag, so a selection made before re-parsing is lost.
        mIsChecked = false;
    }

    /**
     * Reads one integer from the array. It returns 0 for a null or empty array, or when the
     * element cannot be read as an int.
     */
    public static int getInt(int index, JSONArray source) {
        if (source != null && source.length() != 0) {
            try {
                return source.getInt(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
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
        // After clear the category is 3, not 0.
        mType = 3;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    @Override
    public boolean isChecked() {
        // Returns false after clear, when the flag is null.
        return mIsChecked != null && mIsChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        mIsChecked = isChecked;
    }

    /**
     * Returns the boxed flag, which is null after clear, so callers must check for null before
     * unboxing.
     */
    public Boolean isHotGame() {
        return mIsHotGame;
    }

    public  void setIsHotGame(Boolean isHotGame) {
        mIsHotGame = isHotGame;
    }

    public  int getType() {
        return mType;
    }

    public  void setType(int type) {
        mType = type;
    }

    public long getAddTime() {
        // Multiplied by 1000 on the way out, so a stored 1500 is returned as 1500000.
        return mAddTime * 1000;
    }

}
