/*
 * Holds one topic list entry from a server JSON object. parse reads the id, name, logo, feed count
 * and a hot flag, and the string id alone decides whether the model is empty.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class TopicModel extends ServerModel {
    private boolean mIsHot;
    private String mLogo;
    private String mNumFeed;
    private String mTopicId;
    private String mTopicName;

    public boolean getIsHot() {
        return mIsHot;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getNumFeed() {
        return mNumFeed;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getTopicName() {
        return mTopicName;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        mTopicId = JSONUtils.getString("id", jsonObject);
        mTopicName = JSONUtils.getString("name", jsonObject);
        mLogo = JSONUtils.getString("logo", jsonObject);
        // The feed count is read with getString, so getNumFeed hands back text and callers must
        // convert it themselves before doing arithmetic.
        mNumFeed = JSONUtils.getString("num_feed", jsonObject);
        mIsHot = JSONUtils.getBoolean("hot", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // The id is a string here, so an unparsed or cleared model (null) and an empty id both
        // count as empty.
        return TextUtils.isEmpty(mTopicId);
    }

    @Override
    public void clear() {
        mTopicId = null;
        mTopicName = null;
        mLogo = null;
        mNumFeed = null;
        // The flag goes back to false rather than null because it is a primitive boolean.
        mIsHot = false;
    }
}
