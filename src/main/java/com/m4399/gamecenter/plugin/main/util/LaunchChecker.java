/*
 * Gate that says whether the app should refuse to run: true when the cached emulator flag is set
 * or when the private files path suggests a parallel or cloned install. checkEmulatorAndParallel
 * tests the emulator first and shows a separate toast for each case.
 * checkEmulatorAndParallelWithoutToast returns the same verdict silently.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import timber.log.Timber;

public class LaunchChecker {

    public static boolean checkEmulatorAndParallel(Context context) {
        if (EmulatorChecker.isEmulatorByCache()) {
            ToastUtils.showToast(context, context.getString(R.string.device_not_support));
            return true;
        }

        if (LaunchChecker.isDoubleLaunch(context)) {
            ToastUtils.showToast(context, context.getString(R.string.environment_not_support));
            return true;
        }

        return false;
    }

    public static boolean checkEmulatorAndParallelWithoutToast(Context context) {
        return EmulatorChecker.isEmulatorByCache() || LaunchChecker.isDoubleLaunch(context);
    }

    /**
     * Example: a files dir of /data/data/com.example.app/files has "com.example.app" as its first
     * dotted segment, which contains the package name, so the result is false. A null context, an
     * empty path or a path with no dotted segment also gives false.
     */
    public static boolean isDoubleLaunch(Context context) {
        if (context != null) {
            String filePath = context.getFilesDir().getAbsolutePath();
            Timber.i("filesDir%s", filePath);
            if (!TextUtils.isEmpty(filePath)) {
                String packageName = context.getPackageName();
                String[] folders = filePath.split(File.separator);
                // 路径中第一个带"."的目录名不包含本应用包名时，视为多开
                for (String folder : folders) {
                    if (folder.contains(".")) {
                        if (!folder.contains(packageName)) {
                            return true;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }
}
