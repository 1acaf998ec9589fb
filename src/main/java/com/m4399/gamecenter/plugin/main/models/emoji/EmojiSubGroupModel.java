/*
 * Holds one named sub-group of emojis read from a server JSON object. parse reads the name and
 * turns each entry of the emojis array into an EmojiAppModel, stamping each one with this group's
 * prefix URL and group id. Because those two values are copied into each emoji during parsing,
 * setPrefixUrl and setGroupId must be called before parse. A sub-group counts as empty when it has
 * no name.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji子分组
 */
public class EmojiSubGroupModel extends ServerModel {

    protected String mName;
    protected String mIconUrl = "";
    protected String mPrefixUrl;
    protected String mBaseUrl;
    protected List<EmojiModel> mEmojis = new ArrayList<>();

    private String mGroupId = "";

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mName);
    }

    @Override
    public void clear() {
        mName = null;
        mIconUrl = "";
        // Empties the list in place, so a list handed in through setEmojis is emptied for its
        // owner too.
        mEmojis.clear();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public List<EmojiModel> getEmojis() {
        return mEmojis;
    }

    public void setEmojis(List<EmojiModel> emojis) {
        // Keeps the caller's list object itself, so later changes through getEmojis or clear() act
        // on that same list.
        mEmojis = emojis;
    }

    public void setPrefixUrl(String prefixUrl) {
        mPrefixUrl = prefixUrl;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @Override
    @CallSuper
    public void parse(JSONObject jsonObject) {
        mName = JSONUtils.getString("name", jsonObject);
        JSONArray emojis = JSONUtils.getJSONArray("emojis", jsonObject);
        // Entries are appended without clearing first, so parsing twice into one instance without
        // clear() in between keeps both sets.
        for (int i = 0; i < emojis.length(); i++) {
            JSONObject eJsonObject = JSONUtils.getJSONObject(i, emojis);
            EmojiAppModel emojiModel = new EmojiAppModel();
            emojiModel.parse(eJsonObject);
            emojiModel.setEmojiUrl(mPrefixUrl);
            emojiModel.setGroupId(mGroupId);
            mEmojis.add(emojiModel);
        }
    }

    @Override
    public String toString() {
        return "EmojiGroupDataModel{" +
                ", mName='" + mName + '\'' +
                ", mPrefixUrl='" + mPrefixUrl + '\'' +
                ", mBaseUrl='" + mBaseUrl + '\'' +
                ", mEmojis=" + mEmojis +
                '}';
    }
}
