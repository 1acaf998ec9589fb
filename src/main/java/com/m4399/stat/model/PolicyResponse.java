package com.m4399.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A policy the stat server answers with: {"version": n, "config": ..., "gzip": 0 or 1}.
 */
public class PolicyResponse {
    public int version;
    public String config;
    public int gzip;

    /**
     * Returns null for a blank reply; text that is not a JSON object throws.
     */
    public static PolicyResponse parse(String content) throws JSONException {
        if (content.trim().length() == 0) {
            return null;
        }
        JSONObject object = new JSONObject(content);
        PolicyResponse response = new PolicyResponse();
        response.version = object.optInt("version");
        response.config = object.optString("config", null);
        response.gzip = object.optInt("gzip");
        return response;
    }
}
