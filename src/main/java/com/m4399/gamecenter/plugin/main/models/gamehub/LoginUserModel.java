/*
 * Reads whether the logged-in user is an admin from an optional isAdmin key, defaulting to false.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LoginUserModel extends ServerModel {
    private boolean isAdmin = false;

    @Override
    public void parse(JSONObject jsonObject) {
        // Without the key the previous value stays, which is false on a fresh or cleared object.
        if (jsonObject.has("isAdmin")) {
            isAdmin = JSONUtils.getBoolean("isAdmin", jsonObject);
        }
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    @Override
    public boolean isEmpty() {
        // This model never reports itself empty, whatever was parsed.
        return false;
    }

    @Override
    public void clear() {
        isAdmin = false;
    }
}
