/*
 * Describes one recommendation-wall block parsed from server JSON: a jump type and id, url, tag
 * name, poster image and refresh time. The notice badge flag is not parsed and changes only
 * through its setter. getBlockKey combines type and id into a string key, and isEmpty treats a
 * type of 0 as no block.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Block对应的Model
 * */
public class BlockModel extends ServerModel {
    /**推荐墙-专题*/
    public static final int SPECIAL = 1;
    /**推荐墙-标签*/
    public static final int TAG = 2;
    /**推荐墙-礼包*/
    public static final int GIFT_BAG = 3;
    /**推荐墙-活动*/
    public static final int EVENT = 4;
    /**推荐墙-列表*/
    public static final int LIST = 5;
    /**推荐墙-新游*/
    public static final int NEW_GAME = 6;
    /**推荐墙-破解游戏*/
    public static final int CRACK_GAME = 7;
    /**推荐墙-女生游戏*/
    public static final int GIRL_GAME = 8;
    /**推荐墙-网游*/
    public static final int NET_GAME = 9;
    /**推荐墙-必备APP*/
    public static final int NECESSARY_APP = 10;
    /**推荐墙-赚钱*/
    public static final int EARN_MONEY = 11;
    public static final int SINGLE_PLAYER_GAME = 12;
    public static final int SAND_BOX =  13;

    /**ID*/
    private int mJumpId;
    /**类型*/
    private int mJumpType;
    /**网页地址*/
    private String mJumpUrl;
    /**标签名称*/
    private String mTagName;
    /**图片地址*/
    private String mImgUrl;
    /**上次刷新时间*/
    private long mRefreshTime;
    /**是否显示角标*/
    private boolean mIsShowNotice;


    @Override
    public void parse(JSONObject data) {
        mJumpId = JSONUtils.getInt("id", data);
        mJumpType = JSONUtils.getInt("type", data);
        mJumpUrl = JSONUtils.getString("url", data);
        mTagName = JSONUtils.getString("name", data);
        mImgUrl = JSONUtils.getString("poster", data);
        // The "dateline" long passes through DateUtils.converDatetime before it is stored, so
        // mRefreshTime holds that call's result rather than the raw server value.
        mRefreshTime = DateUtils.converDatetime(JSONUtils.getLong("dateline", data));
    }

    @Override
    public boolean isEmpty() {
        // A block whose type parsed to 0 counts as empty regardless of its id or url.
        return mJumpType == 0;
    }

    @Override
    public void clear() {
        mJumpId = 0;
        mJumpType = 0;
        mJumpUrl = null;
        mTagName = null;
        mImgUrl = null;
        mIsShowNotice = false;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public int getJumpId() {
        return mJumpId;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public long getRefreshTime() {
        return mRefreshTime;
    }

    public boolean isShowNotice() {
        return mIsShowNotice;
    }

    public void setIsShowNotice(boolean mIsShowNotice) {
        this.mIsShowNotice = mIsShowNotice;
    }

    public String getBlockKey(){
        // Type and id are joined by a dash, so type 3 with id 25 gives "3-25". Two blocks with the
        // same type and id share a key even if their urls differ.
        return mJumpType + "-" + mJumpId;
    }
}
