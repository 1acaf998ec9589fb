// Stands in for the host's framework (com.m4399.framework.utils.AppTrafficUtils): snapshots of this
// app's network bytes (received + sent) kept in Config keys.
package com.m4399.framework.utils;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;

public class AppTrafficUtils {

    private static long getAppBytes() {
        int uid = Process.myUid();
        return Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
    }

    public static void setAppTrafficList(SysConfigKey key) {
        Config.setValue(key, getAppBytes());
    }

    public static void clear(SysConfigKey key) {
        Config.setValue(key, 0L);
    }

    /**
     * The bytes between the two snapshots, as text such as "1.5MB".
     */
    public static String getTrafficGap(SysConfigKey startKey, SysConfigKey endKey) {
        long start = Config.getValue(startKey);
        long end = Config.getValue(endKey);
        return StringUtils.formatByteSize(Math.max(0, end - start));
    }

    /**
     * Takes the start snapshot now and the end snapshot the given seconds later.
     */
    public static void timeingTraffic(SysConfigKey startKey, final SysConfigKey endKey, int seconds) {
        setAppTrafficList(startKey);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setAppTrafficList(endKey);
            }
        }, seconds * 1000L);
    }
}
