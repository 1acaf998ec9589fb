/*
 * Bbs-type emoji: the URL is the parent URL, "/", the id and ".png", and the pattern "[em" + group
 * id + name + "]" is built once and cached.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import java.util.Locale;

/** bbs类型
 */
public class EmojiBbsModel extends EmojiModel {
    @Override
    public void setEmojiUrl(String parentUrl) {
        mEmojiUrl = String.format(Locale.CHINA, "%s/%s.png", parentUrl, mId);
    }

    @Override
    public String getPattern() {
        if (mPattern != null) {
            return mPattern;
        } else {
            // e.g. group id "1" and name "05" give "[em105]"; a null group id at first call would
            // be cached as "null".
            mPattern = "";
            mPattern += "[";
            mPattern += "em";
            mPattern += mGroupId;
            mPattern += mName;
            mPattern +="]";
            return mPattern;
        }
    }

}
