/*
 * Builds a bbs-type emoji group from server JSON. It reads the id, name and prefix and joins the
 * base URL and prefix into the prefix URL. Each "smilies" entry then becomes an EmojiBbsModel
 * tagged with this group's id. The group icon is a resource-style name built from the prefix, not
 * a URL.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import com.m4399.framework.utils.JSONUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji图片组实体(bbs类型)
 */
public class EmojiBbsGroupModel extends EmojiGroupModel {

    public EmojiBbsGroupModel(List<EmojiModel> models) {
        super(models);
    }

    public EmojiBbsGroupModel() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        mId = JSONUtils.getString("id", jsonObject);
        mName = JSONUtils.getString("name", jsonObject);
        mPrefix = JSONUtils.getString("prefix", jsonObject);
        // A "/" is added only when the base URL lacks one, so "B" or "B/" with prefix "p" both
        // give "B/p".
        setPrefixUrl(mBaseUrl, mPrefix);
        JSONArray smiliesJSON = JSONUtils.getJSONArray("smilies", jsonObject);
        for (int i = 0; i < smiliesJSON.length(); i++) {
            JSONObject json = JSONUtils.getJSONObject(i, smiliesJSON);
            // 解析emoji表情
            EmojiModel emojiDataModel = new EmojiBbsModel();
            emojiDataModel.parse(json);
            emojiDataModel.setEmojiUrl(mPrefixUrl);
            // The group id must be set before anything calls getPattern, because EmojiBbsModel
            // caches a pattern that embeds it.
            emojiDataModel.setGroupId(mId);
            mEmojis.add(emojiDataModel);

        }
    }

    @Override
    public String getGroupIconId() {
        return "m4399_png_emoji_pannl_bbs_group_" + mPrefix;
    }

}
