/*
 * Parses a section title with an id, text and link. The type, the recommend-module flag and the
 * total live count are set by callers rather than parsed. The TYPE_ constants name section kinds a
 * caller can pass to setType.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveTitleModel extends ServerModel {
    /**
     * Section kinds for setType; nothing here checks the value passed in.
     */
    public static final int TYPE_GAME_TAG = 1;
    public static final int TYPE_WONDERFUL_REC = 2;
    public static final int TYPE_HOT_REC = 3;

    private int mId;
    private String mTitle;
    private String mUrl;
    private boolean isHasRecommendModule;
    private int mAllLiveCount;
    private int mType;

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getAllLiveCount() {
        return mAllLiveCount;
    }

    public void setAllLiveCount(int liveCount) {
        this.mAllLiveCount = liveCount;
    }

    public boolean isHasRecommendModule() {
        return isHasRecommendModule;
    }

    public void setHasRecommendModule(boolean recommendModule) {
        isHasRecommendModule = recommendModule;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // An id of 0 makes the title empty, even when text is present.
        return mId == 0;
    }

    @Override
    public void clear() {
        // Only the parsed fields reset; the type, live count and recommend flag keep what callers
        // set.
        mId = 0;
        mTitle = null;
        mUrl = null;
    }
}
