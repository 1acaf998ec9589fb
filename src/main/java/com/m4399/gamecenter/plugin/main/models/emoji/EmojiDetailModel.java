/*
 * Preview item for a big emoji: it holds thumbnail and large image URLs read from "thumb" and
 * "large", counts as empty when the thumbnail is missing, and reports the big view type.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 大表情Emoji大图实体
 */
public class  EmojiDetailModel extends EmojiPreviewModel {
    private String mEmojiThumb;
    private String mEmojiLarge;

    public void parse(JSONObject jsonObject) {
        mEmojiThumb = JSONUtils.getString("thumb", jsonObject);
        mEmojiLarge = JSONUtils.getString("large", jsonObject);
    }

    public boolean isEmpty() {
        // Only the thumbnail counts, so a model that has just a large URL is still empty.
        return TextUtils.isEmpty(mEmojiThumb);
    }

    @Override
    public void clear() {
        mEmojiThumb = null;
        mEmojiLarge = null;
    }

    public String getEmojiThumbIconUrl(){
        return mEmojiThumb;
    }

    @Override
    public String getEmojiLargeIconUrl() {
        return mEmojiLarge;
    }

    @Override
    public int getEmojiType() {
        // 2 matches VIEW_TYPE_CONTENT_BIG.
        return 2;
    }
}
