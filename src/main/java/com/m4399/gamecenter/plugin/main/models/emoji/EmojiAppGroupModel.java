/*
 * Builds an app-type emoji group from a server JSON object. It reads the id, name, show flag and
 * prefix, and takes the base URL unchanged as the prefix URL. Each "emojis" entry becomes an
 * EmojiAppModel and each "category" entry an EmojiSubGroupModel; both are tagged with this group's
 * id and given that URL. setBaseUrl has to be called before parse, because a null mBaseUrl leaves
 * the prefix URL null and every emoji URL then starts with "null".
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import com.m4399.framework.utils.JSONUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiAppGroupModel extends EmojiGroupModel {
    public static final String EMOJI_GROUP_ID_FOR_HISTORY = "emoji_id_for_history";


    public EmojiAppGroupModel(List<EmojiModel> models) {
        super(models);
    }

    public EmojiAppGroupModel() {
        super();
    }

    /**
     * 服务端
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        mId = JSONUtils.getString("id", jsonObject);
        mName = JSONUtils.getString("name", jsonObject);
        isShow = JSONUtils.getBoolean("show", jsonObject, true);
        mPrefix = JSONUtils.getString("prefix", jsonObject);
        // An empty prefix makes setPrefixUrl keep mBaseUrl as it is, so each emoji URL is the base
        // URL plus the id plus ".png", e.g. base "B/" and id "12" give "B/12.png".
        setPrefixUrl(mBaseUrl,"");
        JSONArray emojisJSON = JSONUtils.getJSONArray("emojis", jsonObject);
        for (int i = 0; i < emojisJSON.length(); i++) {
            JSONObject json = JSONUtils.getJSONObject(i, emojisJSON);
            // 解析emoji表情
            EmojiAppModel emojiDataModel = new EmojiAppModel();
            emojiDataModel.parse(json);
            emojiDataModel.setEmojiUrl(mPrefixUrl);
            emojiDataModel.setGroupId(mId);
            mEmojis.add(emojiDataModel);
        }
        JSONArray subGroupJSON = JSONUtils.getJSONArray("category", jsonObject);
        for (int i = 0; i < subGroupJSON.length(); i++) {
            JSONObject json = JSONUtils.getJSONObject(i,subGroupJSON);
            EmojiSubGroupModel subGroupModel = new EmojiSubGroupModel();
            subGroupModel.setPrefixUrl(mPrefixUrl);
            subGroupModel.setGroupId(mId);
            // Prefix URL and group id are set on the sub group before its parse is called.
            subGroupModel.parse(json);
            mCategorys.add(subGroupModel);
        }
    }

    @Override
    public String getGroupIconId() {
        // Unlike the emoji URLs, the icon joins base URL and prefix with no separator: "B/" and
        // "app" give "B/app.png".
        return mBaseUrl + mPrefix + (".png");
    }
}
