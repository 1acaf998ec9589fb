/*
 * Describes a guide activity: parse reads its id, title, dateline and icon and background URLs
 * from a JSON object, then builds an ActivityGuideJumpModel from the nested jump_info object.
 * isEmpty tests only the string id, so a guide with an empty id counts as empty even when its
 * other fields are set.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 活动 - 引导
 */
public class GuideActivityModel extends ServerModel {
    private String mGuideId;
    private String mTitle;
    private String mDateline;
    private String mGuideIconUrl;
    private String mGuideBackgroundUrl;
    private ActivityGuideJumpModel mJumpDemo;

    public GuideActivityModel() {

    }

    public String getGuideIconUrl() {
        return mGuideIconUrl;
    }

    public String getGuideBackgroundUrl() {
        return mGuideBackgroundUrl;
    }

    public ActivityGuideJumpModel getGuideJumpModel() {
        return mJumpDemo;
    }

    public String getGuideId() {
        return mGuideId;
    }

    public void parse(JSONObject jsonObject) {
        mGuideId = JSONUtils.getString("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mDateline = JSONUtils.getString("dateline", jsonObject);
        mGuideIconUrl = JSONUtils.getString("icon", jsonObject);
        mGuideBackgroundUrl = JSONUtils.getString("background", jsonObject);
        JSONObject jumpObject = JSONUtils.getJSONObject("jump_info", jsonObject);
        // A new jump model is made on every parse, so one returned earlier by getGuideJumpModel
        // keeps the previous values; clear, by contrast, empties the current instance in place.
        mJumpDemo = new ActivityGuideJumpModel();
        mJumpDemo.parse(jumpObject);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mGuideId);
    }

    @Override
    public void clear() {
        mGuideId = null;
        mTitle = null;
        mDateline = null;
        mGuideIconUrl = null;
        mGuideBackgroundUrl = null;
        if (mJumpDemo != null) {
            mJumpDemo.clear();
        }
    }
}
