/*
 * A GameModel that also reads forumsId and quanId from the same JSON object. parse runs the base
 * parsing first, and clear resets both extra ids to 0 after the base reset.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class HeightSpeedGameModel extends GameModel {

    private int mForumsId;
    private int mQuanId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        this.mForumsId = JSONUtils.getInt("forumsId",jsonObject);
        this.mQuanId = JSONUtils.getInt("quanId",jsonObject);
    }

    public int getForumsId(){
        return mForumsId;
    }

    public int getQuanId(){
        return mQuanId;
    }

    @Override
    public void clear() {
        super.clear();
        this.mForumsId = 0;
        this.mQuanId = 0;
    }
}
