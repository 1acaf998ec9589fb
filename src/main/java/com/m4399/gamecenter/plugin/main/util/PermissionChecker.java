/*
 * Infers whether the user allowed reading the installed-apps list without querying the permission
 * directly: on Android M and above, seeing five or fewer installed apps counts as denied. The
 * verdict is mirrored into PrefKey.IS_GET_INSTALLED_APPS_PERMISSION. The analytics event fires
 * only when the stored flag moves from false to true. Any other permission string returns false
 * and leaves config alone.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.Build;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

/**
 * 判断用户是否打开了必要的权限
 *
 */
public class PermissionChecker {
    //获取已安装应用列表权限
    public static final String PERMISSION_GET_INSTALLED_APP_LIST = "permission.get.installed.app.list";

    /**
     * 判断这个权限是否打开
     * @param permission 权限标识
     * @return true:打开权限。false:关闭权限。
     */
    public static boolean isHavePermission(String permission) {
        boolean isHasPermission = false;
        // A switch on a null String throws NullPointerException.
        switch (permission) {
            case PERMISSION_GET_INSTALLED_APP_LIST:
                // Below M the app count is not checked, and the permission is always reported as
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApkInstallHelper.getInstalledApps().size() <= 5 ) {
                    isHasPermission = false;
                } else {
                    isHasPermission = true;
                }
                if (isHasPermission) {
                    //首次判定为已打开权限时上报事件并记录
                    boolean isMarkOpenGetInstalledAppsPermission = (boolean) Config.getValue(PrefKey.IS_GET_INSTALLED_APPS_PERMISSION);
                    if (!isMarkOpenGetInstalledAppsPermission) {
                        UMengEventUtils.onEvent("read_games_list_turnon");
                        Config.setValue(PrefKey.IS_GET_INSTALLED_APPS_PERMISSION, true);
                    }
                } else {
                    // Resetting to false lets the turn-on event fire again the next time the
                    // permission is seen as granted.
                    Config.setValue(PrefKey.IS_GET_INSTALLED_APPS_PERMISSION, false);
                }
                break;
            default:
                break;
        }
        return isHasPermission;
    }
}
