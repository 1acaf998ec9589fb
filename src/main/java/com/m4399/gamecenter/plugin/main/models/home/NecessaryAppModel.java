/*
 * Extends the external app model with a logo value and a kind id; parse and clear run the base
 * version first and then handle the two extra fields.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IAppKind;

import org.json.JSONObject;

/**
 * 游戏宝典的应用与专题
 */
public class NecessaryAppModel extends ExternalAppBaseModel implements IAppDownloadModel, IAppKind {
    private int mLogo;
    private int mKindId;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        mLogo = JSONUtils.getInt("logo", json);
        mKindId = JSONUtils.getInt("kind_id", json);
    }

    @Override
    public void clear() {
        super.clear();
        // After clear the logo reads -1, not 0, while the kind id returns to 0.
        mLogo = -1;
        mKindId = 0;
    }

    @Override
    public int getAppId() {
        return mID;
    }

    @Override
    public int getRunVersionCode() {
        // Reports 0 here instead of the base class version code field.
        return 0;
    }

    @Override
    public int getVisible() {
        return 1;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    /**
     * 获取游戏的logo
     */
    public int getLogo() {
        return mLogo;
    }

    /**
     * 获取应用类型ID
     */
    @Override
    public int getKindId() {
        return mKindId;
    }

    /**
     * Lets a caller replace the kind id that parse read from kind_id.
     */
    public void setKindId(int kindId) {
        this.mKindId = kindId;
    }
}
