package com.m4399.framework.manager.intall;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the host's framework: installing APKs through the app's accessibility service.
 * It keeps the APK paths handed to the system installer while auto install is enabled.
 */
public class AutoInstallManager {
    private static AutoInstallManager sInstance;
    private final Set<String> mInstallingPaths = new HashSet<>();
    private boolean mAutoInstallEnable;

    public static synchronized AutoInstallManager getInstance() {
        if (sInstance == null) {
            sInstance = new AutoInstallManager();
        }
        return sInstance;
    }

    /** Whether the user has switched on this app's accessibility service. */
    public static boolean isAutoInstSwitchOn() {
        Context context = BaseApplication.getApplication();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    public synchronized void setAutoInstallEnable(boolean enable) {
        mAutoInstallEnable = enable;
    }

    public synchronized void onInstallBefore(Context context, String apkPath) {
        if (mAutoInstallEnable && isAutoInstSwitchOn()) {
            mInstallingPaths.add(apkPath);
        }
    }

    public synchronized void clearAll() {
        mInstallingPaths.clear();
    }
}
