/*
 * Holds one topic's detail read from a server JSON object. parse fills the fields from fixed keys
 * and the getters expose them. isEmpty and clear both use the topic id as the sign that a model
 * has been loaded.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 该model用于个人专区的话题详情（单个话题）
 */

public class TopicDetailModel extends ServerModel {
    //话题的id
    private int mTopicId;
    //话题的名字
    private String mTopicName;
    //话题的内容
    private String mTopicContent;
    //话题的icon的url
    private String mTopicIconUrl;
    //创建人的ptuid
    private String mPtUid;
    //创建人的昵称
    private String mNick;
    //话题创建下创建话题的条目数
    private int mFeedNum;

    @Override
    public void parse(JSONObject jsonObject) {
        // The numeric id is what isEmpty checks, so a response whose "id" reads as 0 makes the
        // whole model count as empty.
        mTopicId = JSONUtils.getInt("id", jsonObject);
        mTopicName = JSONUtils.getString("name", jsonObject);
        mTopicContent = JSONUtils.getString("content", jsonObject);
        mTopicIconUrl = JSONUtils.getString("logo", jsonObject);
        mPtUid = JSONUtils.getString("pt_uid", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
        mFeedNum = JSONUtils.getInt("num_feed", jsonObject);
    }

    public int getTopicId() {
        return mTopicId;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public String getToicContent() {
        return mTopicContent;
    }

    public String getTopicIconUrl() {
        return mTopicIconUrl;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    public int getFeedNum() {
        return mFeedNum;
    }

    /**
     * The only setter in the class; the feed count can be changed in place after parse, while
     * every other field changes only through parse or clear.
     */
    public void setFeedNum(int feedNum) {
        mFeedNum = feedNum;
    }

    @Override
    public boolean isEmpty() {
        return mTopicId == 0;
    }

    @Override
    public void clear() {
        // Resets every field that parse sets, so after clear isEmpty returns true until parse runs
        // again.
        mTopicId = 0;
        mTopicIconUrl = null;
        mTopicContent = null;
        mTopicName = null;
        mNick = null;
        mFeedNum = 0;
        mPtUid = null;
    }


}
