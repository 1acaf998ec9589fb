/*
 * Extends the base game model with a test name and a test time read from the optional "kaice_name"
 * and "kaice_time" keys. parse() and clear() first run the parent's version, then handle these two
 * fields.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * @function 网络游戏界面 —— 代表正在进行捐测的实体
 */
public class NetGameTestModel extends GameModel {

    private String mTestName;
    private long mTestTime;

    public void parse(JSONObject jsonObject){
        super.parse(jsonObject);
        // Each key is read only when present, so a reused instance keeps its earlier name and time
        // unless clear() ran before parse().
        if(jsonObject.has("kaice_name")){
            mTestName = JSONUtils.getString("kaice_name",jsonObject);
        }
        if(jsonObject.has("kaice_time")){
            mTestTime = JSONUtils.getLong("kaice_time",jsonObject);
        }
    }

    public void clear(){
        super.clear();
        mTestName = null;
        mTestTime  = 0;
    }


    public String getTestName() {
        return mTestName;
    }

    public long getTestTime() {
        return mTestTime;
    }
}
