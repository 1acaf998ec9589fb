/*
 * Holds a date line for the feature-video list, read from "custom_time" as a string; the item is
 * empty when that string is null or zero-length.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FeatureVideoDateModel extends ServerModel {

    public String getDateLine() {
        return mDateLine;
    }

    private String mDateLine;
    @Override
    public void parse(JSONObject jsonObject) {
        mDateLine = JSONUtils.getString("custom_time",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mDateLine);
    }

    @Override
    public void clear() {
        mDateLine = null;
    }
}
