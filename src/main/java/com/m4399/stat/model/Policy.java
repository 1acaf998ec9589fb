package com.m4399.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online config the stat server last sent, and its version (0 before any).
 */
public class Policy {
    public int version;
    public String config;

    public static Policy fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Policy policy = new Policy();
        policy.version = object.optInt("version");
        policy.config = object.optString("config", null);
        return policy;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("version", version).put("config", config).toString();
    }
}
