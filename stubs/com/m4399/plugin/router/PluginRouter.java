package com.m4399.plugin.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.plugin.PluginManager;

/**
 * Stands in for the host's plug-in loader: opens a plug-in's activity, named by the plug-in's
 * package and the class path under it, as the framework's BaseRouter opens a mapped one. A plug-in
 * that is not loaded (not installed) opens nothing.
 */
public class PluginRouter {

    public void open(Context context, String pluginName, String klass, Bundle bundle) {
        open(context, pluginName, klass, bundle, true, -1, null);
    }

    /**
     * @param withTransition whether the opening activity's transition is set by
     *                       {@link #overridePendingTransition(Activity, Bundle)}
     * @param requestCode    -1 for no result
     */
    public void open(Context context, String pluginName, String klass, Bundle bundle, boolean withTransition,
                     int requestCode, Object[] extra, int... intentFlags) {
        if (PluginManager.getInstance().getPluginPackage(pluginName) == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, pluginName + "." + klass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        for (int flag : intentFlags) {
            intent.addFlags(flag);
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (withTransition) {
                overridePendingTransition(activity, bundle);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Sets the transition of an activity just started; the system's own here.
     */
    protected void overridePendingTransition(Activity activity, Bundle bundle) {
    }
}
