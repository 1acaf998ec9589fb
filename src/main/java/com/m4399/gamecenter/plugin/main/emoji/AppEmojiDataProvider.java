/*
 * Loads the app's chat emoji groups from a versioned endpoint, reading the "faces" object into
 * three lists: every group, the shown groups, and the shown groups whose id is "0" as defaults.
 * After a parse it rebuilds the base class's lookup maps and caches the whole reply to a local
 * file. The "version" from each reply is kept in Config and sent back as "v" on the next request.
 */
package com.m4399.gamecenter.plugin.main.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiAppGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppEmojiDataProvider extends EmojiDataProvider {
    
    /**
     * Always a subset of mEmojiGroups, since only shown groups are added here, and it is cleared
     * together with it.
     */
    protected ArrayList<EmojiGroupModel> mDefaultEmojiGroups = new ArrayList<EmojiGroupModel>();

    public ArrayList<EmojiGroupModel> getDefaultEmojiGroups() {
        return mDefaultEmojiGroups;
    }
    
    @Override
    protected void parseResponseData(JSONObject object) {
        // The lists are cleared only when "faces" is present. A reply without it, as when the
        // stored version is current, keeps the groups already loaded.
        if (object.has("faces")) {
            mEmojiGroups.clear();
            mAllEmojis.clear();
            mDefaultEmojiGroups.clear();
            JSONObject jsonObject = JSONUtils.getJSONObject("faces", object);
            JSONArray smiliesArray = JSONUtils.getJSONArray("smilies", jsonObject);
            String baseUrl = JSONUtils.getString("url", jsonObject);
            for (int i = 0; i < smiliesArray.length(); i++) {
                JSONObject itemObject = JSONUtils.getJSONObject(i, smiliesArray);
                EmojiGroupModel emojiGroupModel = new EmojiAppGroupModel();
                emojiGroupModel.setBaseUrl(baseUrl);
                emojiGroupModel.parse(itemObject);
                if (emojiGroupModel.isShow()) {
                    // A shown group with id "0" lands in both the default list and the shown list;
                    // a hidden group goes only into mAllEmojis, so its patterns are still mapped.
                    if ("0".equals(emojiGroupModel.getEmojiGroupId())) {
                        mDefaultEmojiGroups.add(emojiGroupModel);
                    }
                    mEmojiGroups.add(emojiGroupModel);
                }
                mAllEmojis.add(emojiGroupModel);
            }
            // Must follow the loop, because mapEmojiPattern walks mAllEmojis as it stands now.
            mapEmojiPattern();
            // The raw reply is cached, so reading the file back through parseResponseData takes
            // this same path, including the "version" step below.
            saveEmojiData(object.toString());
        }
        // Read even when "faces" is absent, so a reply carrying only a version still updates the
        // stored one.
        if (object.has("version")) {
            int version = JSONUtils.getInt("version", object);
            Config.setValue(PrefKey.EMOJI_DATA_REQUEST_VERSION_CODE, version);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        int version = (int) Config.getValue(PrefKey.EMOJI_DATA_REQUEST_VERSION_CODE);
        // A stored 0 adds no "v" parameter, so the request goes out without a version.
        if (version != 0) {
            requestParams.put("v", version);
        }
    }

    @Override
    protected String getLocalFileName() {
        return "m4399AppEmoji3.0.json";
    }

    /**
     * Empty, so this provider keeps its groups and defaults where the base version would clear
     * mAllEmojis and mEmojiGroups.
     */
    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/forums/android/v3.3/chat-faces.html", 1, loadPageEventListener);
    }
}
