// Stands in for the host's framework (com.m4399.framework.utils.ActivityStateUtils).
package com.m4399.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityStateUtils {

    /**
     * True for a null context and for an activity that is finishing or destroyed; other contexts
     * count as alive.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
