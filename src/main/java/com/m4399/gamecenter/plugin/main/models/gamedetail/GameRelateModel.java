/*
 * A related-content link on a game's detail page: parse reads title, type and related id, then
 * reads extra fields chosen by type. Forum-activity and forum-crack types take a forum id from
 * "ext" and a circle id from the top level; the activity type takes a URL from "ext". Evaluation,
 * news, crack-game and unknown types keep only title, type and id. isEmpty treats a zero related
 * id as empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏详情-相关数据模型
 *
 */

public class GameRelateModel extends ServerModel implements Serializable {

    /**论坛活动**/
    public static final int FORUM_ACTIVITY = 2;
    /**论坛破解**/
    public static final int FORUM_CRACK = 3;
    /**评测**/
    public static final int EVALUATE = 4;
    /**新闻**/
    public static final int NEWS = 5;
    /**活动**/
    public static final int ACTIVITY = 6;
    /**破解游戏**/
    public static final int CRACK_GAME = 7;

    private String mTitle;
    private int mGameRelateType;
    private int mRelateID;
    private int mForumID;
    private int mGameHubId;
    private String mActivityUrl;

    public String getTitle() {
        return mTitle;
    }

    public int getGameRelateType() {
        return mGameRelateType;
    }

    public int getRelateID() {
        return mRelateID;
    }

    public int getForumID() {
        return mForumID;
    }

    public int getGameHubId() {
        return mGameHubId;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mGameRelateType = JSONUtils.getInt("type", jsonObject);
        mRelateID = JSONUtils.getInt("relate_id", jsonObject);
        JSONObject extObj = JSONUtils.getJSONObject("ext", jsonObject);
        // Type 2 or 3 sets forum and circle ids, type 6 sets only the URL, and for any other type
        // the extra fields keep their previous values.
        switch (mGameRelateType) {
            case FORUM_ACTIVITY:
            case FORUM_CRACK:
                mForumID = JSONUtils.getInt("tagid", extObj);
                // Read from the top-level object, unlike tagid above, which comes from "ext".
                mGameHubId = JSONUtils.getInt("quanId", jsonObject);
                break;
            case ACTIVITY:
                mActivityUrl = JSONUtils.getString("url", extObj);
                break;
        }
    }

    @Override
    public boolean isEmpty() {
        return mRelateID == 0;
    }

    @Override
    public void clear() {
        mTitle = null;
        mGameRelateType = 0;
        // Forum id, circle id and activity URL are left as parsed.
        mRelateID = 0;
    }
}
