/*
 * A home-page tab entry for a game hub that implements GameHubTab. parse reads id, title, forum id
 * and a hot marker from JSON, and equals matches tabs by title, id and forum id. isChecked and
 * getJSONObject return fixed values here, and GameHubGuideInfoModel overrides them with real
 * state.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHubHomeTabModel extends ServerModel implements GameHubTab {

    private int mId;
    private String mTitle;
    private int mForumId;
    //圈热门版块标记
    private String mIsHot;
    private int mTabType;

    public int getTabType() {
        return mTabType;
    }

    public void setTabType(int tabType) {
        mTabType = tabType;
    }

    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mForumId = JSONUtils.getInt("forums_id", jsonObject);
        // Each pass overwrites the marker, so only the last "attr" element counts. ["0", "1"]
        // makes the tab hot; ["1", "0"] does not.
        JSONArray jsonArray = JSONUtils.getJSONArray("attr", jsonObject);
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            mIsHot = JSONUtils.getString(i, jsonArray);
        }
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        // Sets the title to an empty string, not null, and leaves the hot marker and tab type
        // untouched.
        mTitle = "";
        mForumId = 0;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getForumId() { return mForumId; }

    public boolean isNew() {
        return false;
    }

    public boolean isHot() {
        // Hot only when the last "attr" value read was the string "1".
        return mIsHot != null && "1".equals(mIsHot);
    }

    public boolean isChecked() {
        return false;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    @Override
    public String toString() {
        return "GameHubHomeTabModel [mId=" + mId + ", mTitle="
                + mTitle + ", mForumId=" + mForumId +  "]";
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setForumsId(int forumsId) {
        this.mForumId = forumsId;
    }


    /**
     * Values for the tab type read and written through getTabType and setTabType.
     */
    public static class TabType {
        public static int TAB_RECOMMEND = 1;
        public static int TAB_SUBSCRIBE = 2;
        public static int TAB_OTHER = 3;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both titles are non-null and title, id and forum id all match; tab type
        // and hot marker are ignored. Because instanceof accepts subclasses, a
        // GameHubGuideInfoModel can equal a plain tab with the same three values.
        boolean equal = false;
        if(o == null || getTitle() == null) {
            equal = false;
        } else if(o instanceof GameHubHomeTabModel){
            GameHubHomeTabModel temp = (GameHubHomeTabModel)o;
            if(temp.getTitle() == null) {
                equal = false;
            } else if(getTitle().equals(temp.getTitle()) && getId() == temp.getId() && getForumId() == temp.getForumId()) {
               equal = true;
            }
        }
        return equal;
    }
}
