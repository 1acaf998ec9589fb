/*
 * Takes a task id from the newest matching apk name found by the base class search, using the
 * first captured group, and decodes percent-escapes in it with Uri.decode.
 */
package com.m4399.gamecenter.plugin.main.models.browserpath;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 浏览器信息解析模型
 */
public class TaskBrowserPathModel extends SearchBrowserPathModel {

    private final static String TAG = "TaskBrowserPathModel";
    //任务ID
    private String mTaskId;

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void parseFileName() {
        if (!TextUtils.isEmpty(mLastFileName)) {
            Pattern pattern = Pattern.compile(getFilterStr());
            Matcher matcher = pattern.matcher(mLastFileName);
            if (matcher.groupCount() >= 2) {
                // The last match wins; group 2 is the optional "(n)" copy suffix and may be
                // absent.
                while (matcher.find()) {
                    mTaskId = matcher.group(1);
                }
            }
            mTaskId = Uri.decode(mTaskId);
            Timber.d(TAG, "taskId==" + mTaskId);
        }
    }

    @Override
    public String getFilterStr() {
        return "4399Game_[\\w\\.]+_([^\\.(]+)([\\(]\\d+[\\)])?\\.apk";
    }
}
