/*
 * Base for hebi tasks: parse reads the id, type and hebi_sum that subclasses branch on, and clear
 * sets all three back to 0.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

import android.support.annotation.CallSuper;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class BaseMakeHebiTask extends ServerModel {

    protected int mId;
    protected int mMakeHebiType;
    protected int mHebiNumber;

    public int getId() {
        return mId;
    }

    public int getMakeHebiType() {
        return mMakeHebiType;
    }

    public int getHebiNumber() {
        return mHebiNumber;
    }

    @CallSuper
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mMakeHebiType = JSONUtils.getInt("type", jsonObject);
        //任务-盒币数量
        mHebiNumber = JSONUtils.getInt("hebi_sum", jsonObject);
    }

    /**
     * Always returns false, whatever was parsed.
     */
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mId = 0;
        mHebiNumber = 0;
        mMakeHebiType = 0;
    }
}
