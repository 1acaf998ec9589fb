/*
 * Links a topic to a game name from a server JSON object. parse reads the topic id, topic name and
 * game name as strings, and the model counts as empty while the topic id is null or empty.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class TopicGameModel extends ServerModel {
    private String mTopicId;
    private String mTopicName;
    private String mGameName;
    @Override
    public void parse(JSONObject jsonObject) {
        mTopicId = JSONUtils.getString("topic_id", jsonObject);
        mTopicName = JSONUtils.getString("topic_name", jsonObject);
        mGameName = JSONUtils.getString("game_name", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so both an unparsed model and a cleared one
        // report empty.
        return TextUtils.isEmpty(mTopicId);
    }

    @Override
    public void clear() {
        mTopicId = null;
        mTopicName = null;
        mGameName = null;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public String getGameName() {
        return mGameName;
    }
}
