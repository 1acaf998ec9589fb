/*
 * Provides a ServerModel with no fields. parse ignores its input, clear does nothing, and the
 * model never reports empty.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

public class OpenPermissionModel extends ServerModel {

    @Override
    public void parse(JSONObject jsonData) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
    }
}
