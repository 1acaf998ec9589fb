/*
 * A model with no fields: parse and clear do nothing and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

/**
 * 功能：新游推荐
 * <p/>
 */
public class GameDailyRecNewModel extends ServerModel {
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }
}
