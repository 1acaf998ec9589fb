// Stands in for the host's framework (com.m4399.framework.utils.UsageStatsUtils).
package com.m4399.framework.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class UsageStatsUtils {

    /**
     * Whether the user has granted this app usage access.
     */
    public static boolean isHavaPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
