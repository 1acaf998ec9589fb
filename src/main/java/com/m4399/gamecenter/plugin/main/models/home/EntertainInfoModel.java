/*
 * Parses an entertainment entry (image url from "img", description, name, count string and url)
 * into its own private fields. The overridden getters return these fields instead of the parent's
 * fields of the same names.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class EntertainInfoModel extends CircleTagModel{
    /** icon地址 */
    private String mIcon;
    /** 描述 */
    private String mDesc;
    /** 名称 */
    private String mName;
    /** 数量 */
    private String mNum;
    /** url */
    private String mUrl;

    public String getDesc() {
        return mDesc;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getNum() {
        return mNum;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void parse(JSONObject data) {
        mIcon = JSONUtils.getString("img", data);
        mDesc = JSONUtils.getString("desc", data);
        mName = JSONUtils.getString("name", data);
        mNum = JSONUtils.getString("num", data);
        mUrl = JSONUtils.getString("url", data);
    }

    @Override
    public boolean isEmpty() {
        return mName == null || mName.isEmpty();
    }

    @Override
    public void clear() {
        mIcon = null;
        mDesc = null;
        mName = null;
        mNum = null;
        mUrl = null;
    }
}
