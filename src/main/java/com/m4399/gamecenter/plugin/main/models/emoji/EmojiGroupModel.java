/*
 * Base emoji group: it holds the id, name, URL parts, the emoji list and the sub-group list.
 * Subclasses override parse to fill these from JSON and getGroupIconId to name the icon. They
 * build mPrefixUrl from mBaseUrl through setPrefixUrl, so setBaseUrl comes before parse. A group
 * counts as empty while it has no id, and clear returns it to that state.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Emoji图片组实体
 */
public class EmojiGroupModel extends ServerModel {
    protected String mId;
    protected String mName;
    protected String mPrefix;
    protected String mPrefixUrl;
    protected String mBaseUrl;
    protected String mIconUrl = "";
    /**
     * The list-taking constructor stores the caller's list as is, so clear and every add made by
     * parse also change the caller's list.
     */
    protected List<EmojiModel> mEmojis = new ArrayList<>();
    protected List<EmojiSubGroupModel> mCategorys = new ArrayList<>();
    protected boolean isShow = true;

    public EmojiGroupModel() {
    }

    public EmojiGroupModel(List<EmojiModel> models) {
        this.mEmojis = models;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mId);
    }

    @Override
    public void clear() {
        this.mId = null;
        this.mName = null;
        this.mPrefix = null;
        this.mIconUrl = "";
        // mIconUrl goes back to "" rather than null; mPrefixUrl, mBaseUrl and isShow are left
        // unchanged.
        this.mEmojis.clear();
        this.mCategorys.clear();
    }

    public String getEmojiGroupId() {
        return mId;
    }

    public void setEmojiGroupId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public List<EmojiModel> getEmojis() {
        return mEmojis;
    }

    public List<EmojiSubGroupModel> getCategorys() {
        return mCategorys;
    }

    public void setCategorys(List<EmojiSubGroupModel> categorys) {
        this.mCategorys = categorys;
    }

    /**
     * A null or empty prefix keeps the base URL as it is (even null); otherwise a slash is added
     * only when missing: "B"+"p" and "B/"+"p" both give "B/p". A non-empty prefix with a null base
     * throws at endsWith.
     */
    public void setPrefixUrl(String baseUrl, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            this.mPrefixUrl = baseUrl;
        } else {
            if (baseUrl.endsWith("/")) {
                this.mPrefixUrl = String.format(Locale.CHINA, "%s%s", baseUrl, prefix);
            } else {
                this.mPrefixUrl = String.format(Locale.CHINA, "%s/%s", baseUrl, prefix);
            }
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /**
     * null here; subclasses return either an icon URL or a resource-style name.
     */
    public String getGroupIconId() {
        return null;
    }

    @CallSuper
    public void parse(JSONObject jsonObject) {
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public String toString() {
        // mIconUrl and mCategorys are not part of this text.
        return "EmojiGroupDataModel{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mPrefix='" + mPrefix + '\'' +
                ", mPrefixUrl='" + mPrefixUrl + '\'' +
                ", mBaseUrl='" + mBaseUrl + '\'' +
                ", mEmojis=" + mEmojis +
                ", isShow=" + isShow +
                '}';
    }
}
