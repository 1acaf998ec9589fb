/*
 * Carries a game id, an icon url and a tag type for one battle-report game entry, parsed from the
 * JSON keys gameId, icopath and icon_tag.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 战报游戏信息
 */

public class BattleReportEntryModel extends ServerModel {
    public static final int TYPE_GIFT = 2;

    // 游戏id
    private int mGameId;
    // 游戏图标
    private String mGameIconUrl;

    private int mTagType;

    /**
     * True only when icon_tag equals TYPE_GIFT (2). Any other value is false, including 0 after
     * clear.
     */
    public boolean isShowGiftType() {
        return mTagType == TYPE_GIFT;
    }

    public String getGameIconUrl() {
        return mGameIconUrl;
    }

    @Override
    public void parse(JSONObject jsonData) {
        mGameId = JSONUtils.getInt("gameId", jsonData);
        mGameIconUrl = JSONUtils.getString("icopath", jsonData);
        mTagType = JSONUtils.getInt("icon_tag", jsonData);
    }

    public void setGameIconUrl(String gameIconUrl) {
        mGameIconUrl = gameIconUrl;
    }

    @Override
    public boolean isEmpty() {
        // Empty while no game id has been parsed; an icon on its own does not count.
        return mGameId == 0;
    }

    @Override
    public void clear() {
        mGameId = 0;
        mGameIconUrl = null;
        mTagType = 0;
    }

    @Override
    public String toString() {
        return "BattleReportEntryModel [mGameId=" + mGameId + ", mGameIconUrl=" + mGameIconUrl + "]";
    }
}
