package com.m4399.framework.models;

import org.json.JSONObject;

/**
 * Stands in for the host's framework: a model parsed from a server JSON object.
 */
public abstract class ServerModel extends BaseModel {
    public abstract void parse(JSONObject json);

    /**
     * The model as JSON for the subclasses that can write themselves back; an empty object here.
     */
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
