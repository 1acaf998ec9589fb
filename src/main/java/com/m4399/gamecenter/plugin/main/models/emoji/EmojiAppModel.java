/*
 * App-type emoji: the URL is the parent URL, the id and ".png" joined directly, and the text
 * pattern is built from the name once, then cached in mPattern.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import java.util.Locale;

public class EmojiAppModel extends EmojiModel {
    @Override
    public void setEmojiUrl(String parentUrl) {
        mEmojiUrl = String.format(Locale.CHINA, "%s%s.png",parentUrl, mId);
    }

    @Override
    public String getPattern() {
        if (mPattern != null) {
            return mPattern;
        } else {
            String pattern = "";
            pattern += "[";
            //[:smile:]
            pattern += ":";
            // replaceFirst removes the first "e" wherever it sits, e.g. name "e12" gives "[:12]".
            pattern += mName.replaceFirst("e","");
            mPattern = pattern + "]";
            return mPattern;
        }

    }


}
