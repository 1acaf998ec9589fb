// Stands in for the host's framework (com.m4399.framework.helpers.ApkInstallHelper): installed apps
// through the device's PackageManager, opened and removed through started intents.
package com.m4399.framework.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;

import java.io.File;
import java.util.List;

public class ApkInstallHelper {

    private static PackageManager getPackageManager() {
        return BaseApplication.getApplication().getPackageManager();
    }

    public static boolean checkInstalled(String packageName) {
        return getInstalledApp(packageName) != null;
    }

    /**
     * The package with its signatures, null when it is not installed.
     */
    public static PackageInfo getInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Installed packages by package name.
     */
    public static ArrayMap<String, PackageInfo> getInstalledApps() {
        ArrayMap<String, PackageInfo> apps = new ArrayMap<>();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            apps.put(info.packageName, info);
        }
        return apps;
    }

    public static String getSignature(String packageName) {
        return getSignature(getInstalledApp(packageName));
    }

    /**
     * Lower-case hex MD5 of the first signing certificate, "" when there is none.
     */
    public static String getSignature(PackageInfo info) {
        if (info == null) {
            return "";
        }
        Signature[] signatures = info.signatures;
        if (signatures == null) {
            PackageInfo signed = getInstalledApp(info.packageName);
            signatures = signed == null ? null : signed.signatures;
        }
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static File getInstalledAppFile(String packageName) {
        PackageInfo info = getInstalledApp(packageName);
        return info == null ? null : getInstalledAppFile(info.applicationInfo);
    }

    public static File getInstalledAppFile(ApplicationInfo info) {
        return info == null || info.sourceDir == null ? null : new File(info.sourceDir);
    }

    /**
     * The version code in an apk file, 0 when it cannot be read.
     */
    public static int getVersionCodeByApkPath(String path) {
        PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppNameByPackageName(String packageName) {
        PackageInfo info = getInstalledApp(packageName);
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        return String.valueOf(getPackageManager().getApplicationLabel(info.applicationInfo));
    }

    /**
     * Starts the app's launcher activity; false when it is not installed or has none.
     */
    public static boolean startApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean startGame(Context context, String packageName) {
        return startApp(context, packageName);
    }

    /**
     * Asks the system to uninstall the package.
     */
    public static void uninstallApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getApplication().startActivity(intent);
    }
}
