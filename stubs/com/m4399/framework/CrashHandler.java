package com.m4399.framework;

import android.content.Context;

/**
 * Stands in for the host's framework: keeps the crash-time record of a package, which a complete
 * start clears.
 */
public class CrashHandler {
    private static final String PREFERENCES = "crash_time_record";
    private static CrashHandler sInstance;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void clearCrashTimeRecordOnCompleStart(String packageName) {
        BaseApplication.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().remove(packageName).apply();
    }
}
