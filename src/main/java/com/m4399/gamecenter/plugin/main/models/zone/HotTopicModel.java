/*
 * Holds one hot topic parsed from server JSON, with its id, name and hot flag, plus a type that
 * marks an entry either as a normal topic or as a "view more" item. parse always resets the type
 * to TYPE_NORMAL, so TYPE_MORE can only come from setType after parsing. An entry counts as empty
 * when it has no topic id.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 热门话题的实体对象
 *
 */
public class HotTopicModel extends ServerModel {

    /**
     * 话题的类型，普通话题或查看更多
     */
    public static final int TYPE_MORE = 1;
    public static final int TYPE_NORMAL = 0;
    /**
     * 话题ID
     */
    private String mTopicId;
    /**
     * 话题名字
     */
    private String mTopicName;
    /**
     * 类型:1为查看更多
     */
    private int mType = TYPE_NORMAL;
    /**
     * 是否为热门
     */
    private boolean mIsHot;


    public boolean getIsHot() {
        return mIsHot;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void parse(JSONObject data) {
        mType = TYPE_NORMAL;
        mTopicId = JSONUtils.getString("id", data);
        mTopicName = JSONUtils.getString("name", data);
        mIsHot = JSONUtils.getBoolean("hot", data);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTopicId);
    }

    @Override
    public void clear() {
        // Only id and name are reset; type and hot flag keep their values.
        mTopicId = null;
        mTopicName = null;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public void setTopicName(String topicName) {
        this.mTopicName = topicName;
    }

    public String getTopicName() {
        return mTopicName;
    }

}
