/*
 * A GameModel that also carries an item type, given in the constructor or by setItemType, and an
 * optional list of recommended games set by the caller. isEmpty always returns false, so each
 * instance counts as present whatever its game data.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.List;

public class NetGameModel extends GameModel {
    /**
     * Item type values 1 to 5; nothing here checks that mItemType is one of them.
     */
    public static final int ITEM_TYPE_RECOMMEND_GAME = 1;
    public static final int ITEM_TYPE_NEW_NET_GAME = 2;

    public static final int ITEM_TYPE_CATEGORY_GAME_FIRST = 3;
    public static final int ITEM_TYPE_CATEGORY_GAME_SECOND = 4;
    public static final int ITEM_TYPE_CATEGORY_GAME_THIRD = 5;


    private int mItemType;
    private List<GameModel> mRecommendGame;

    public NetGameModel(int itemType) {
        mItemType = itemType;
    }
    /**
     * The no-argument constructor leaves mItemType at 0, which matches none of the constants.
     */
    public NetGameModel() {
    }


    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public List<GameModel> getRecommendGame() {
        return mRecommendGame;
    }

    public void setRecommendGame(List<GameModel> recommendGame) {
        mRecommendGame = recommendGame;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
