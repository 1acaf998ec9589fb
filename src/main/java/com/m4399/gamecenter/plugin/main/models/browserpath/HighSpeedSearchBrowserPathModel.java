/*
 * Reads a numeric game id and two identifier strings from the newest matching apk name, which the
 * base class search stores in mLastFileName, so parseFileName must run after searchOneDir. Group 1
 * becomes mGameId, and groups 2 and 3 are written to app config under WEB_UID and WEB_VID.
 */
package com.m4399.gamecenter.plugin.main.models.browserpath;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 浏览器信息解析模型
 */
public class HighSpeedSearchBrowserPathModel extends SearchBrowserPathModel {

    private final static String TAG = "HighSpeedSearchFileModel";
    //游戏ID
    private int mGameId;

    public int getGameId() {
        return mGameId;
    }

    @Override
    public void parseFileName() {
        if (!TextUtils.isEmpty(mLastFileName)) {
            Pattern pattern = Pattern.compile(getFilterStr());
            Matcher matcher = pattern.matcher(mLastFileName);
            String uid, vid;
            // groupCount counts the groups in the pattern, not in the input, and the filter
            // pattern declares five.
            if (matcher.groupCount() >= 4) {
                // Each find overwrites the fields, so the last match wins; with no match, mGameId
                // keeps its earlier value, which starts at 0.
                while (matcher.find()) {
                    String gameIdStr = matcher.group(1);
                    uid = matcher.group(2);
                    vid = matcher.group(3);
                    Config.setValue(PrefKey.WEB_UID, uid);
                    Config.setValue(PrefKey.WEB_VID, vid);
                    mGameId = Integer.parseInt(gameIdStr);
                }
            }
            Timber.d(TAG, "gameId==" + mGameId);
        }
    }

    @Override
    public String getFilterStr() {
        return "4399Game_[a-z\\d\\.]+_(\\d*)\\_(\\d*)_([^(]*)(_[^(]*)?(\\(\\d+\\))?\\.apk";
    }
}
