/*
 * Loads forum emoji groups from a fixed endpoint that takes no request parameters. Each reply
 * replaces both lists with groups built from the top-level "smilies" array, all sharing the
 * top-level "url" as their base. It then rebuilds the pattern maps and caches the reply locally.
 * Unlike the app provider, there is no "faces" wrapper and no version handling.
 */
package com.m4399.gamecenter.plugin.main.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBbsGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsEmojiDataProvider extends EmojiDataProvider {

    @Override
    protected void parseResponseData(JSONObject object) {
        // Cleared without any check, so every reply or cached file fully replaces the earlier
        // groups.
        mEmojiGroups.clear();
        mAllEmojis.clear();
        JSONArray smiliesArray = JSONUtils.getJSONArray("smilies", object);
        String baseUrl = JSONUtils.getString("url", object);
        for (int i = 0; i < smiliesArray.length(); i++) {
            JSONObject itemObject = JSONUtils.getJSONObject(i, smiliesArray);
            EmojiGroupModel emojiGroupModel = new EmojiBbsGroupModel();
            emojiGroupModel.setBaseUrl(baseUrl);
            emojiGroupModel.parse(itemObject);
            // Hidden groups stay only in mAllEmojis, which keeps them out of display but still in
            // the pattern maps.
            if (emojiGroupModel.isShow()) {
                mEmojiGroups.add(emojiGroupModel);
            }
            mAllEmojis.add(emojiGroupModel);
        }
        mapEmojiPattern();
        saveEmojiData(object.toString());
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/forums/android/v2.1/chat-faces.html", 1, loadPageEventListener);
    }

    @Override
    protected String getLocalFileName() {
        return "m4399BBSEmoji3.0.json";
    }
}
