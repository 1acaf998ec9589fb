/*
 * Holds three integers parsed from the pm, at and cycle keys of a server JSON object.
 */
package com.m4399.gamecenter.plugin.main.models.friends;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class RecentConfigModel extends ServerModel {


    private int mPm;
    private int mAt;
    private int mCycle;


    public int getPm() {
        return mPm;
    }

    public int getAt() {
        return mAt;
    }

    public int getCycle() {
        return mCycle;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mPm = JSONUtils.getInt("pm", jsonObject);
        mAt = JSONUtils.getInt("at", jsonObject);
        mCycle = JSONUtils.getInt("cycle", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A cycle of 0, as after clear, marks the config empty whatever the pm and at values are.
        return mCycle == 0;
    }

    @Override
    public void clear() {
        mPm = 0;
        mAt = 0;
        mCycle = 0;
    }

}
