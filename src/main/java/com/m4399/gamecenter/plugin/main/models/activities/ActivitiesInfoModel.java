/*
 * Describes one activity entry parsed from a server JSON object: id, links, image, time window,
 * status, text, first-online time and a list of tag strings. It also carries a local unread flag
 * that parse never sets. The model is filled by parse, reset by clear, and counts as empty while
 * its id is 0. An entry built with the three-argument constructor and a nonzero id is therefore
 * non-empty without any parsing.
 */
package com.m4399.gamecenter.plugin.main.models.activities;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesInfoModel extends ServerModel {

    private int mId;
    private String mUrl;
    private String mImgUrl;
    private long mStartTime;
    private long mEndTime;
    private String mDesc;
    private String mTitle;
    private int mStatus;
    private long mUpdateTime;
    /**
     * Client-side state only, never read from JSON; it keeps its value until clear or setUnread
     * changes it.
     */
    private boolean mIsUnread = false;
    private List<String> mTags;

    public ActivitiesInfoModel() {
        // Both constructors create the tag list, so parse and clear can use it without a null
        // check.
        mTags = new ArrayList<>();
    }

    public ActivitiesInfoModel(int id, String title, String url) {
        this.mId = id;
        this.mTitle = title;
        this.mUrl = url;
        mTags = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject object) {
        mId = JSONUtils.getInt("id", object);
        mUrl = JSONUtils.getString("url", object);
        mImgUrl = JSONUtils.getString("litpic", object);
        mStartTime = JSONUtils.getLong("stime", object);
        mEndTime = JSONUtils.getLong("etime", object);
        mStatus = JSONUtils.getInt("status", object);
        mTitle = JSONUtils.getString("title", object);
        mDesc = JSONUtils.getString("description", object);
        mUpdateTime = JSONUtils.getLong("first_online", object);
        // Tags arrive as an array of objects, each holding a 'tag' string. They are appended to
        // mTags, so clear a reused instance first or earlier tags remain.
        JSONArray tags = JSONUtils.getJSONArray("tags", object);
        for(int i =0; i < tags.length(); i++){
            try {
                JSONObject js = (JSONObject) tags.get(i);
                mTags.add(JSONUtils.getString("tag", js));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Identity rests on the id alone; the title and url are not checked.
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mUrl = null;
        mImgUrl = null;
        mStartTime = 0;
        mTitle = null;
        mEndTime = 0;
        mDesc = null;
        mStatus = 0;
        mUpdateTime = 0;
        mIsUnread = false;
        mTags.clear();
    }


    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public long getUpdateTime(){
        return mUpdateTime;
    }

    public boolean isUnread() {
        return mIsUnread;
    }

    public void setUnread(boolean mIsUnread) {
        this.mIsUnread = mIsUnread;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> mTags) {
        this.mTags = mTags;
    }
}
