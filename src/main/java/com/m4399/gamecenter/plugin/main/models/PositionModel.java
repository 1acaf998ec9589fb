/*
 * Base for server models that also carry an int list position, which parse never sets.
 */
package com.m4399.gamecenter.plugin.main.models;

import com.m4399.framework.models.ServerModel;

/**
 * 带列表位置的数据模型
 */
public abstract class PositionModel extends ServerModel {

    private int mPosition;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void clear() {
        // Resets the position to 0, the same value a new model starts with.
        mPosition = 0;
    }
}
