/*
 * Holds one shop headgear item read from a server JSON object and can write it back to JSON under
 * the same keys. parse fills every field, and toJSONObject mirrors it key by key, so a parsed
 * object survives a round trip. isEmpty treats the item as missing until a positive id has been
 * parsed or set. Expiry and enabled state are kept as raw integers and turned into booleans by
 * isExpired and isEnable. clear only resets id, name, series, thumbnail and price, so the other
 * fields keep their last parsed values.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopHeadgearModel extends ServerModel implements Serializable{

    public static final int STATUS_ENABLED = 0;
    public static final int STATUS_EXPIRED = 1;

    private int mId;
    private int mPrice;
    private String mThumbUrl;
    private String mName;
    private String mSeriesName;
    private int mLifetime;
    private String mTips;
    private boolean mIsHas;
    /**
     * Raw "expired" flag; only the value 1, which equals STATUS_EXPIRED, counts as expired.
     */
    private int mExpired;
    /**
     * Raw "enabled" flag; 0 (STATUS_ENABLED) means enabled, so any other value, such as 1, reads
     * as disabled.
     */
    private int mEnabled;
    private String mShareToFeedDesc;
    private int mHeaderType;
    private long mReleaseTime;
    private String mDetailInfo;

    public String getDetailInfo() {
        return mDetailInfo;
    }

    public long getReleaseTime() {
        return mReleaseTime;
    }

    public int getIconType() {
        return mHeaderType;
    }

    public String getTips() {
        return mTips;
    }

    public int getLifetime() {
        return mLifetime;
    }

    public boolean isExpired() {
        return mExpired == 1;
    }

    /**
     * Marks the item expired locally without a new parse; isExpired returns true from then on
     * until the next parse overwrites the flag.
     */
    public void setExpried(){
        mExpired = 1;
    }

    public boolean isEnable(){return mEnabled == STATUS_ENABLED;}

    public boolean isHas() {
        return mIsHas;
    }

    public int getPrice() {
        return mPrice;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getName() {
        return mName;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public void setSeriesName(String seriesName) {
        this.mSeriesName = seriesName;
    }

    public int getId() {
        return mId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id",jsonObject);
        mName = JSONUtils.getString("name",jsonObject);
        mSeriesName = JSONUtils.getString("series",jsonObject);
        mThumbUrl = JSONUtils.getString("show_url", jsonObject);
        mPrice = JSONUtils.getInt("hebi",jsonObject);
        mTips = JSONUtils.getString("summary",jsonObject);
        // The server sends ownership as an integer and only 1 becomes true; toJSONObject writes it
        // back as 1 or 0.
        mIsHas = JSONUtils.getInt("hasExchange",jsonObject)==1;
        mExpired = JSONUtils.getInt("expired",jsonObject);
        mEnabled = JSONUtils.getInt("enabled",jsonObject);
        mLifetime = JSONUtils.getInt("duration",jsonObject);
        // mShareToFeedDesc and mDetailInfo are both read from the same "desc" key, so after a
        // parse they always hold the same text.
        mShareToFeedDesc = JSONUtils.getString("desc",jsonObject);
        mHeaderType = JSONUtils.getInt("icon_tag",jsonObject);
        mReleaseTime = JSONUtils.getLong("edit_time",jsonObject);
        mDetailInfo = JSONUtils.getString("desc",jsonObject);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        JSONUtils.putObject("id",mId,jsonObject);
        JSONUtils.putObject("name",mName,jsonObject);
        JSONUtils.putObject("series",mSeriesName,jsonObject);
        JSONUtils.putObject("show_url",mThumbUrl,jsonObject);
        JSONUtils.putObject("hebi",mPrice,jsonObject);
        JSONUtils.putObject("summary",mTips,jsonObject);
        JSONUtils.putObject("hasExchange",mIsHas ? 1 : 0,jsonObject);
        JSONUtils.putObject("expired",mExpired,jsonObject);
        JSONUtils.putObject("enabled",mEnabled,jsonObject);
        JSONUtils.putObject("duration",mLifetime,jsonObject);
        // Only mShareToFeedDesc is written under "desc"; parse fills mDetailInfo from that key
        // too, so re-parsing this output restores both fields.
        JSONUtils.putObject("desc",mShareToFeedDesc,jsonObject);
        JSONUtils.putObject("icon_tag",mHeaderType,jsonObject);
        JSONUtils.putObject("edit_time",mReleaseTime,jsonObject);
        return jsonObject;
    }

    @Override
    public boolean isEmpty() {
        // An id of 0 or below, which is also the value clear leaves, marks the item as not loaded.
        return mId<=0;
    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mSeriesName = null;
        mThumbUrl = null;
        mPrice = 0;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    @Override
    public String toString() {
        return "IconFrameModel{" +
                "mId=" + mId +
                ", mPrice=" + mPrice +
                ", mThumbUrl='" + mThumbUrl + '\'' +
                ", mName='" + mName + '\'' +
                ", mSeriesName='" + mSeriesName + '\'' +
                ", mLifetime=" + mLifetime +
                ", mTips='" + mTips + '\'' +
                ", mIsHas=" + mIsHas +
                ", mExpired =" + mExpired +
                ", mEnabled=" + mEnabled +
                ", mShareToFeedDesc='" + mShareToFeedDesc + '\'' +
                '}';
    }
}
