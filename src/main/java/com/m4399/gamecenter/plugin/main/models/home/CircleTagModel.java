/*
 * Holds a circle tag from JSON: id, name and icon always, plus type, time, url and recent-addition
 * info only when their keys are present. It exposes id, name and icon through the Tag interface.
 * Selection is not stored, since isSelected is always false and setSelected does nothing. Equality
 * compares the tag id, the new-game count and the list of added game ids.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子标签model
 */

public class CircleTagModel extends ServerModel implements Tag {
    public static final int NET_GAME = 1;
    public static final int GIFT = 2;
    public static final int GAME_TEST = 3;
    /** id */
    private int mId;
    /** 名称 */
    private String mName;
    /** icon地址 */
    private String mIcon;
    /** 类型 */
    private int mType;
    /** 时间 */
    private long mTime;
    /** 跳转地址 */
    private String mUrl;
    /** 最近新加入游戏个数 */
    private int mNewAddNum;
    /** 最近加入的游戏 */
    private List<String> mAddGameIds = new ArrayList<>();

    public List<String> getAddGameIds() {
        return mAddGameIds;
    }

    public int getNewAddNum() {
        return mNewAddNum;
    }

    @Override
    public void parse(JSONObject data) {
        mId = JSONUtils.getInt("id", data);
        mName = JSONUtils.getString("name", data);
        mIcon = JSONUtils.getString("icon", data);
        // Optional keys are checked with has(), so a missing key leaves the field at its current
        // value instead of overwriting it.
        if (data.has("type")) mType = JSONUtils.getInt("type", data);
        if (data.has("dateline")) mTime = JSONUtils.getLong("dateline", data);
        if (data.has("url")) mUrl = JSONUtils.getString("url", data);
        if (data.has("info")) {
            JSONObject info = JSONUtils.getJSONObject("info", data);
            mNewAddNum = JSONUtils.getInt("num", info);
            JSONArray list = JSONUtils.getJSONArray("list", info);
            // Game ids are appended as strings to the existing list, so without clear() a second
            // parse keeps the ids from the first.
            for (int i = 0; i < list.length(); i++) {
                String gameId = JSONUtils.getString(i, list);
                mAddGameIds.add(gameId);
            }
        }

    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mIcon = null;
        mType = 0;
        mTime = 0;
        mUrl = null;
        mNewAddNum = 0;
        mAddGameIds.clear();
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public int getTagId() {
        return mId;
    }

    @Override
    public String getTagName() {
        return mName;
    }

    @Override
    public String getIconImageUrl() {
        return mIcon;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof CircleTagModel) {
            CircleTagModel model = (CircleTagModel)o;
            // List.equals compares elements in order, so ids ["5","7"] and ["7","5"] make two tags
            // unequal even with the same id and count.
            equal = (model.getTagId() == this.getTagId() && model.getNewAddNum() == this.getNewAddNum() && model.getAddGameIds().equals(this.getAddGameIds()));
        }
        return equal;
    }
}
