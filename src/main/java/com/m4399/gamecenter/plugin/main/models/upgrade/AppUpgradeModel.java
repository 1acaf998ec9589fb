/*
 * Extends the upgrade library's app upgrade model with three more fields read from the same JSON:
 * an intro text, an index-expiry counter and a red-dot flag. parse lets the parent read its part
 * first, then adds these. The Parcel constructor must read them in the order writeToParcel writes
 * them: parent fields, intro string, expiry int, red-dot byte.
 */
package com.m4399.gamecenter.plugin.main.models.upgrade;

import android.os.Parcel;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class AppUpgradeModel extends com.m4399.upgrade.models.AppUpgradeModel {

    private String mGameBoxIntro;
    /**
     * index数据过期标记[大于等于1则需要重新请求]
     */
    private int mIndexExpire;
    /**
     * 是否显示小红点
     */
    private boolean mRedDot;

    public AppUpgradeModel(String channelName) {
        super(channelName);
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        // Intro and expiry are read only when their keys exist, so a missing "upgrade" object or
        // key leaves the earlier value in place.
        if (data.has("upgrade")) {
            JSONObject upgrade = JSONUtils.getJSONObject("upgrade", data);
            if (upgrade.has("intro")) {
                mGameBoxIntro = JSONUtils.getString("intro", upgrade);
            }
            if (upgrade.has("indexExpire")) {
                mIndexExpire = JSONUtils.getInt("indexExpire", upgrade);
            }
        }
        mRedDot = JSONUtils.getBoolean("redDot", data);
    }

    /**
     * 是否显示小红点
     *
     * @return true: 显示; false: 不显示
     */
    public boolean showRedDot() {
        return mRedDot;
    }

    /**
     * index数据是否过期
     *
     * @return true: 重新请求; false: 不需要重新请求
     */
    public boolean isIndexExpire() {
        // Example: indexExpire 0 gives false, while 1 or 3 gives true and asks for a new index
        // request.
        return mIndexExpire >= 1;
    }

    public String getAppIntro() {
        return mGameBoxIntro;
    }

    public AppUpgradeModel(Parcel in) {
        super(in);
        this.mGameBoxIntro = in.readString();
        this.mIndexExpire = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.mRedDot = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mGameBoxIntro);
        dest.writeInt(this.mIndexExpire);
        dest.writeByte(mRedDot ? (byte) 1 : (byte) 0);
    }
}
