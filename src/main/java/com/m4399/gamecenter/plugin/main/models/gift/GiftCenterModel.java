/*
 * One row of the gift center list, built in code rather than parsed from JSON. It holds a cell
 * view type fixed at construction, plus whichever data the row is given through setters: a header
 * tip and gift count, installed-game gifts, today's gifts, an advertisement gallery or a single
 * gift. It also keeps a fold state and a list position. isEmpty always returns false, so every row
 * counts as content.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.models.BaseModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

import java.util.ArrayList;

/**
 * 礼包中心列表项数据
 */
public class GiftCenterModel extends BaseModel {
    private String mItemHeaderTip;
    private int mItemHeaderGiftNums;
    private ArrayList<GiftWithGameInfoModel> mInstallGameGift;
    private int mItemEnderGiftCount;
    private ArrayList<GiftWithGameInfoModel> mTodayGifts;
    private GalleryModel mAdvModel;
    private GiftGameModel mGiftInfoModel;
    /**
     * Whether the row is expanded; clear sets it back to false.
     */
    private boolean mUnfold;
    /**
     * Set only in the constructor; there is no setter.
     */
    private int mCellViewType;
    private int mPosition;

    /**
     * The cell type is the only constructor argument, so each row's type must be known when the
     * row is created.
     */
    public GiftCenterModel(int cellType) {
        mCellViewType = cellType;
    }

    public boolean isEmpty() {
        return false;
    }

    public String getItemHeaderTip() {
        return mItemHeaderTip;
    }

    public int getItemHeaderGiftNums() {
        return mItemHeaderGiftNums;
    }

    public void setItemHeaderTip(String itemHeaderTip) {
        this.mItemHeaderTip = itemHeaderTip;
    }

    public void setItemHeaderGiftNums(int itemHeaderGiftNums) {
        this.mItemHeaderGiftNums = itemHeaderGiftNums;
    }

    public void setInstallGameGift(ArrayList<GiftWithGameInfoModel> installGameGift) {
        this.mInstallGameGift = installGameGift;
    }

    public void setItemEnderGiftCount(int itemEnderGiftCount) {
        this.mItemEnderGiftCount = itemEnderGiftCount;
    }

    public void setTodayGifts(ArrayList<GiftWithGameInfoModel> todayGifts) {
        this.mTodayGifts = todayGifts;
    }

    public void setAdvModel(GalleryModel advModel) {
        this.mAdvModel = advModel;
    }

    public ArrayList<GiftWithGameInfoModel> getInstallGameGift() {
        return mInstallGameGift;
    }

    public int getItemEnderGiftCount() {
        return mItemEnderGiftCount;
    }

    public ArrayList<GiftWithGameInfoModel> getTodayGifts() {
        return mTodayGifts;
    }

    public GalleryModel getAdvModel() {
        return mAdvModel;
    }

    public boolean getUnfold() {
        return mUnfold;
    }

    public void setUnfold(boolean unfold) {
        this.mUnfold = unfold;
    }

    public int getCellViewType() {
        return mCellViewType;
    }

    public void setGiftInfoModel(GiftGameModel giftInfoModel) {
        mGiftInfoModel = giftInfoModel;
    }

    public GiftGameModel getGiftInfoModel() {
        return mGiftInfoModel;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Lists and the gallery are cleared in place rather than replaced, so any holder of the same
     * list instances also sees them emptied. The header tip becomes an empty string, not null, and
     * mGiftInfoModel and mPosition are kept.
     */
    public void clear() {
        mItemHeaderTip = "";
        mItemHeaderGiftNums = 0;
        if (mInstallGameGift != null) {
            mInstallGameGift.clear();
        }
        mItemEnderGiftCount = 0;
        if (mTodayGifts != null) {
            mTodayGifts.clear();
        }
        if (mAdvModel != null) {
            mAdvModel.clear();
        }
        mUnfold = false;
    }
}
