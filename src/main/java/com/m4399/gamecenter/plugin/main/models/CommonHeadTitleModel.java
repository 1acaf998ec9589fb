/*
 * Holds a section header with a left title, a right title, an id and a position, and supplies the
 * emptiness check and reset required by BaseModel.
 */
package com.m4399.gamecenter.plugin.main.models;

import android.text.TextUtils;

import com.m4399.framework.models.BaseModel;

public class CommonHeadTitleModel extends BaseModel {

    private String mTitle;
    private String mRightTitle;
    private int mId;
    private int mPosition;

    public String getTitle() {
        return this.mTitle;
    }

    public String getRightTitle() {
        return mRightTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setRightTitle(String rightTitle) {
        mRightTitle = rightTitle;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Empty only when both titles are null or empty, so a header with just a right title still
     * counts as content.
     */
    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mRightTitle);
    }

    /**
     * Resets the titles and the id, but keeps the position.
     */
    @Override
    public void clear() {
        mTitle = null;
        mRightTitle = null;

        mId = 0;
    }
}
