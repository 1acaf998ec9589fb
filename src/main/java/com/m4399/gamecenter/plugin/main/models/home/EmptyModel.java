/*
 * A placeholder model: parse ignores its input, clear has nothing to reset, and isEmpty always
 * reports true.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

/**
 * 空Model，不解析任何数据，始终为空
 * */
public class EmptyModel extends ServerModel {

    @Override
    public void parse(JSONObject data) {

    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {

    }
}
