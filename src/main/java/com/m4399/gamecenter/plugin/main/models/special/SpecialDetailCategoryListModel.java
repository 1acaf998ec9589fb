/*
 * Pairs a row type with an untyped payload for a list; SpecialDetailCategoryModel stores a list of
 * up to two GameModel objects under TYPE_GAME.
 */
package com.m4399.gamecenter.plugin.main.models.special;

public class SpecialDetailCategoryListModel {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_GAME = 3;

    private int mType;
    private Object mModel;


    public SpecialDetailCategoryListModel(int type, Object model) {
        mType = type;
        mModel = model;
    }

    public int getType() {
        return mType;
    }

    public Object getModel() {
        return mModel;
    }
}
