/*
 * Base for the feature-video list items. parse reads a title, an id from "custom_id" and a type,
 * plus a special template type and a custom template url when an "ext" object exists. Subclasses
 * call super.parse and super.clear and add their own fields, and some of them override isEmpty.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.special.SpecialTemplateType;

import org.json.JSONObject;

public class FeatureVideoBaseModel extends ServerModel {
    private String mTitle;
    private int mType;
    private int mID;
    private SpecialTemplateType mTemplateType;
    private String mCustomUrl;

    public String getTitle(){
        return mTitle;
    }
    public int getType(){
        return mType;
    }

    public int getId() {
        return mID;
    }

    public SpecialTemplateType getTemplateType() {
        return mTemplateType;
    }

    public String getCustomUrl() {
        return mCustomUrl;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mID = JSONUtils.getInt("custom_id", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
        if (jsonObject.has("ext")) {
            final JSONObject jObject = JSONUtils.getJSONObject("ext", jsonObject);
            // The integer "app_template" becomes an enum value through
            // SpecialTemplateType.valueOf(int), whose mapping is defined in that enum.
            mTemplateType = SpecialTemplateType.valueOf(JSONUtils.getInt("app_template", jObject));
            mCustomUrl = JSONUtils.getString("custom_template_url", jObject);
        }
    }

    @Override
    public boolean isEmpty() {
        return mID == 0;
    }

    @Override
    public void clear() {
        mType = 0;
        mID = 0;
        mTitle = null;
        // clear sets the template type to NORMAL rather than null.
        mTemplateType = SpecialTemplateType.NORMAL;
        mCustomUrl = null;
    }
}
