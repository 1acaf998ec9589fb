package com.m4399.gamecenter.plugin.main.manager.checkin;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UsageStatsUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.constants.Constants;

/**
 * 签到器：宿主 startCheckin 后定时查看前台应用，某个应用来到前台时记一条签到记录并发出
 * "tag.app.start"(TaskManager 据此检查签到游戏任务)；stopCheckin 后停止。
 * Needs the usage access permission; without it nothing is recorded.
 */
public class CheckinManager {

    private static final long CHECK_INTERVAL = 5000L;

    private static CheckinManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CheckinRecord record;
    private boolean running;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            if (running) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public static synchronized CheckinManager getInstance() {
        if (instance == null) {
            instance = new CheckinManager();
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(checkTask);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(checkTask);
        record = null;
    }

    private void checkForegroundApp() {
        Context context = PluginApplication.getContext();
        if (!UsageStatsUtils.isHavaPermission(context)) {
            return;
        }
        String packageName = getForegroundPackage(context);
        if (packageName == null || packageName.equals(context.getPackageName())
                || (record != null && packageName.equals(record.getPackageName()))) {
            return;
        }
        record = new CheckinRecord(packageName, System.currentTimeMillis());
        RxBus.get().post(Constants.RX_TAG_APP_START, packageName);
    }

    private static String getForegroundPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - CHECK_INTERVAL * 2, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
