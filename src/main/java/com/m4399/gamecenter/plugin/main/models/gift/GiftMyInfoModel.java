/*
 * Game gift for the "my gifts" screen, with two UI flags added: whether the list is in edit mode
 * and whether this item is selected for deletion. clear resets only these two flags to false.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

/**
 * 我的礼包界面使用，需要多一些状态
 */
public class GiftMyInfoModel extends GiftGameModel {

    private boolean mIsEditState;

    private boolean mIsSelectedDelete;

    public boolean isEditState() {
        return mIsEditState;
    }

    public void setEditState(boolean mIsEditState) {
        this.mIsEditState = mIsEditState;
    }

    public boolean isSelectedDelete() {
        return mIsSelectedDelete;
    }

    public void setIsSelectedDelete(boolean mIsSelectedDelete) {
        this.mIsSelectedDelete = mIsSelectedDelete;
    }

    @Override
    public void clear() {
        mIsEditState = false;
        mIsSelectedDelete = false;
    }
}
