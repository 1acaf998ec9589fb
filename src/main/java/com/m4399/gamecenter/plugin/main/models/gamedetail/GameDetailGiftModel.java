/*
 * Adds the game id to the shared gift fields, so that a related gift on the game detail page can
 * show its game's icon. parse() and clear() call the parent first.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gift.GiftBaseModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @function 游戏详情页相关礼包的礼包实体
 */
public class GameDetailGiftModel extends GiftBaseModel implements Serializable {
    private int mGameId; // 游戏详情相关礼包需要显示游戏图标，用于存放gameId这个字段

    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mGameId = JSONUtils.getInt("gameId", jsonObject);
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public void clear() {
        super.clear();
        mGameId = 0;
    }

}
