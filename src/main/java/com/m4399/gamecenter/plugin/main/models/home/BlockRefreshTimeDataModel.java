/*
 * Holds one stored refresh-time record, filled by parseCursor from the _id, block_key and
 * refresh_time columns of a cursor through BaseModel's column helpers.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.database.Cursor;

import com.m4399.framework.models.BaseModel;

/**
 * the refresh time record of a block, read from a cursor
 */
public class BlockRefreshTimeDataModel extends BaseModel {
    private int mId;
    /**block_key*/
    private String mBlockKey;
    /**上次刷新时间*/
    private long mRefreshTime;

    public String getBlockKey() {
        return mBlockKey;
    }

    public void setBlockKey(String mBlockKey) {
        this.mBlockKey = mBlockKey;
    }

    public long getRefreshTime() {
        return mRefreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.mRefreshTime = refreshTime;
    }

    @Override
    public boolean isEmpty() {
        // Only the _id value decides emptiness, so a model filled solely through the setters still
        // reports empty.
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mBlockKey = null;
        mRefreshTime = 0L;
    }

    @Override
    public void parseCursor(Cursor cursor) {
        mId = getInt(cursor, "_id");
        mBlockKey = getString(cursor, "block_key");
        mRefreshTime = getLong(cursor, "refresh_time");
    }
}
