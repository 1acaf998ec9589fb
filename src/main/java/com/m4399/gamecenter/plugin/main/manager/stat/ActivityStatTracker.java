/*
 * Reports a daily-active event when an activity starts for the first time in a day or after a
 * version change. onEvent compares the stored time and version with the current ones. When either
 * differs, it builds a payload describing how the app was started, sends its parameters, then
 * stores the new time and version. buildStat picks one start source in a fixed order and adds
 * caller, user and channel details when present.
 */
package com.m4399.gamecenter.plugin.main.manager.stat;

import android.content.Intent;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.statagency.StatAgencyEvents;
import com.m4399.support.controllers.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页面启动统计
 */
public class ActivityStatTracker {

    /**
     * The payload from the most recent reported start; only onEvent writes it.
     */
    private static StatPayload currentStat = null;

    public static void onEvent(BaseActivity activity, Intent intent) {
        // The stored time is unboxed as a Long, so the setting must hold one.
        long oldTime = (long) Config.getValue(PrefKey.DATELINE_ACTIVITE_PER_DAY);
        long nowTime = System.currentTimeMillis();
        // Despite the names, oldVersion is the running version and newVersion the stored one.
        String oldVersion = PluginApplication.getApplication().getFullVersionCode();
        String newVersion = (String) Config.getValue(PrefKey.DATELINE_ACTIVITE_OLD_VERSION);

        // 每天首次启动或版本变化时统计日活
        if(oldTime / (24 * 60 * 60 * 1000) != (nowTime / (24 * 60 * 60 * 1000) )
                || oldVersion == null || !oldVersion.equals(newVersion)) {
            // Dividing by 86,400,000 turns each time into a day count since the epoch in UTC, e.g.
            // 90,000,000 ms is day 1 and 172,800,000 ms is day 2, so a report happens at most once
            // per UTC day unless the stored version differs from the running one.
            currentStat = buildStat(activity, intent);
            StatAgencyEvents.onDailyActiveEvent(activity, currentStat.getParams());

            // 更新统计时间和版本
            Config.setValue(PrefKey.DATELINE_ACTIVITE_PER_DAY, nowTime);
            // Stores the running version so the next check matches until an update.
            Config.setValue(PrefKey.DATELINE_ACTIVITE_OLD_VERSION, oldVersion);
        }
    }

    private static StatPayload buildStat(BaseActivity activity, Intent intent) {
        String pkg = activity.getCallingPackage();
        intent.getStringExtra("intent.extra.activity.trace");

        // 从桌面图标启动
        boolean isStartByLauncherIcon = intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());

        // Sources are checked in the order launcher icon, web link, SDK, push, and the first match
        // wins; anything else stays OTHER.
        StartSource startSource = StartSource.OTHER;
        Map<String, Object> params = new HashMap<>();

        if(!TextUtils.isEmpty(pkg)) {
            params.put("callPkg", pkg);
        }

        if (isStartByLauncherIcon) {
            startSource = StartSource.NORMAL;
        } else if(IntentHelper.isStartByWeb(intent)) {
            startSource = StartSource.SCHEME;
            String from = IntentHelper.getUriParams(intent).get("from");
            params.put("from", from);
        } else if (SdkHelper.isStartBySdk(activity)) {
            startSource = StartSource.SDK;
            String clientId = intent.getStringExtra("client_id");
            if (!TextUtils.isEmpty(clientId)) {
                params.put("clientId", clientId);
            }
        } else if(!TextUtils.isEmpty(intent.getStringExtra("intent.extra.push.type"))) {
            startSource = StartSource.PUSH;
            String pushType = intent.getStringExtra("intent.extra.push.type");
            if(!TextUtils.isEmpty(pushType)) {
                params.put("pushCode", pushType);
            }
        }

        // The activity class and the source string are always added.
        params.put("activity", activity.getClass().getName());
        params.put("type", startSource.getAction());

        String s = UserCenterManager.getPtUid();
        if(!TextUtils.isEmpty(s)) {
            params.put("uid", s);
        }

        String c = BaseApplication.getApplication().getStartupConfig().getChannel();
        if(!TextUtils.isEmpty(c)) {
            params.put("c", c);
        }

        StatPayload stat = new StatPayload();
        stat.setParams(params);
        stat.setTimestamp(System.currentTimeMillis());
        return stat;
    }
    /**
     * Each constant's string is what the payload sends under type.
     */
    public enum StartSource {
        NORMAL("normal"),
        PUSH("push"),
        SDK("sdk"),
        SCHEME("scheme"),
        OTHER("other");
        private String action;
        StartSource(String action) {
            this.action = action;
        }
        public String getAction() {
            return action;
        }
    }

    static class StatPayload {
        private Map<String, Object> params;
        private long timestamp;
        public Map<String, Object> getParams() {
            return params;
        }
        public void setParams(Map<String, Object> params) {
            this.params = params;
        }
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
