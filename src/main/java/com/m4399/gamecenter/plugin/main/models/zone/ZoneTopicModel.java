/*
 * Represents one topic entry with an id, a title and a display type. parse always resets the type
 * to TYPE_NORMAL, so TYPE_NULL and TYPE_MORE only come from setType calls. clear sets id and title
 * to empty strings, which makes isEmpty true.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneTopicModel extends ServerModel {
    private String mTopicId;
    private String mTopicTitle;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NULL = 1;

    public static final int TYPE_MORE = 2;
    private int mType = TYPE_NORMAL;

    @Override
    public void parse(JSONObject data) {
        mType = TYPE_NORMAL;
        mTopicTitle = JSONUtils.getString("name", data);
        mTopicId = JSONUtils.getString("id", data);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTopicId);
    }

    @Override
    public void clear() {
        mTopicId = "";
        mTopicTitle = "";
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Accepts any int; only the three TYPE_ constants are defined here.
     */
    public void setType(int mType) {
        this.mType = mType;
    }
}
