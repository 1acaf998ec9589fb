/*
 * Extends the game model with a card display type, a score text and a relative date, all read
 * after the base parse has run on the same JSON object.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 插卡应用model(游戏和应用共用)
 */
public class PluginCardAppModel extends GameModel {

    /**
     * TYPE_APP and TYPE_GAME are the values compared against getAppType.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_GAME = 2;
    private String mDate;
    private int mAppType;//判断展示类型
    private String mAppScore;//判断是显示得分还是显示评论数量

    public String getAppScore() {
        return mAppScore;
    }

    public int getAppType() {
        return mAppType;
    }

    public String getDate() {
        return mDate;
    }

    @Override
    public void clear() {
        super.clear();
        mAppType = 0;
        mAppScore = null;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        mAppType = JSONUtils.getInt("type", json);
        mAppScore = JSONUtils.getString("score", json);
        long reservationTimeLong = JSONUtils.getLong("dateline", JSONUtils.getJSONObject("ext", json));
        // ext.dateline is in seconds and is multiplied by 1000 to get milliseconds before being
        // formatted relative to now, so 1,700 becomes 1,700,000 ms.
        mDate = TimeFormatUtils.getTimeDifferenceToNow(Long.valueOf(reservationTimeLong) * 1000L);
    }
}
