/*
 * Extends the shared external app model with a description read from the JSON field "review",
 * which is parsed after the base class has filled its own fields.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class RecommendAppModel extends ExternalAppBaseModel{

    private String mDesc;

    public RecommendAppModel() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mDesc = JSONUtils.getString("review", jsonObject);
    }

    public String getDesc() {
        return mDesc;
    }

}
