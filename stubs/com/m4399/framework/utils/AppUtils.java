// Stands in for the host's framework (com.m4399.framework.utils.AppUtils).
package com.m4399.framework.utils;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.m4399.framework.BaseApplication;

public class AppUtils {

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * The installed app's icon, null when it is not installed.
     */
    public static Drawable getIconDrawableByPackageName(String packageName) {
        try {
            return BaseApplication.getApplication().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
