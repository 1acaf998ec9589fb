/*
 * Represents a header entry in an emoji preview list: it holds only the title given to its
 * constructor, reports emoji type 1 with no large icon, and ignores JSON.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import org.json.JSONObject;

/**
 * Header
 */
public class EmojiSectionModel extends EmojiPreviewModel {

    private String mHeaderTitle;

    public EmojiSectionModel(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public String getHeaderTitile() {
        return mHeaderTitle;
    }

    @Override
    public String getEmojiLargeIconUrl() {
        return null;
    }

    @Override
    public int getEmojiType() {
        return 1;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever the title, even after clear() has nulled it.
        return false;
    }

    @Override
    public void clear() {
        mHeaderTitle = null;
    }
}
