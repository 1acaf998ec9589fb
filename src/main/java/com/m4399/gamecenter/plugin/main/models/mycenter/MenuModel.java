/*
 * Models one entry of the my menu: parse copies title, type, mark, logo and URL from a JSON object
 * and keeps the nested ext object whole, so values inside it are looked up only when asked for, as
 * getHebiNum does. The type is an int code named by the MENU_TYPE constants.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 我的菜单model
 */
public class MenuModel extends ServerModel {
    private String mTitle;
    private int mType;
    private String mMark;
    private String mLogo;
    private String mUrl;
    private JSONObject mExt;

    /**
     * Codes for the menu type read by parse; they run from 1 to 10 with no gaps.
     */
    public static final int MENU_TYPE_SHAKE = 1;                  //摇一摇
    public static final int MENU_TYPE_MAKE_MONEY = 2;             //赚钱
    public static final int MENU_TYPE_MYGAME = 3;                 //我的游戏
    public static final int MENU_TYPE_GIFT = 4;                   //我的礼包
    public static final int MENU_TYPE_ACTIVITY = 5;               //我的活动
    public static final int MENU_TYPE_FAVOFITE = 6;               //我的收藏
    public static final int MENU_TYPE_GUESS = 7;                  //我的竞猜
    public static final int MENU_TYPE_RECOMMEND_APP = 8;          //推荐应用
    public static final int MENU_TYPE_MYTASK = 9;                 //任务
    public static final int MENU_TYPE_DAILY_SIGN = 10;            //每日签到

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public String getMark() {
        return mMark;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Looks up hebi in the stored ext object on every call and returns 0 while ext is null, as it
     * is before any parse.
     */
    public int getHebiNum() {
        return mExt == null ? 0 : JSONUtils.getInt("hebi", mExt);
    }

    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
        mMark = JSONUtils.getString("mark", jsonObject);
        mLogo = JSONUtils.getString("logo", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);

        mExt = JSONUtils.getJSONObject("ext", jsonObject);
    }

    /**
     * Empty means no title is stored, which holds before any parse and after clear.
     */
    public boolean isEmpty() {
        return mTitle == null;
    }

    @Override
    public void clear() {
        mTitle = null;
        mMark = null;
        mLogo = null;
        mUrl = null;
    }
}
