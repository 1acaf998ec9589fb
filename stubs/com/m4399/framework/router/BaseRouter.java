package com.m4399.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the host's framework: a table of route URLs, each mapped to an activity class or
 * a {@link Router.RouterCallback}. Opening a URL starts the activity with the bundle as extras (for
 * a result when requestCode is 0 or more and the context is an activity), or runs the callback
 * with the bundle's entries. An URL not in the table opens nothing.
 */
public class BaseRouter extends Router {
    private final Map<String, Object> mRoutes = new HashMap<>();

    public void map(String url, Class<?> activityClass) {
        mRoutes.put(url, activityClass);
    }

    public void map(String url, RouterCallback callback) {
        mRoutes.put(url, callback);
    }

    public boolean containsUrl(String url) {
        return mRoutes.containsKey(url);
    }

    public void open(String url, Context context) {
        open(url, null, context);
    }

    public void open(String url, Bundle bundle, Context context) {
        open(url, bundle, context, true, -1);
    }

    public void open(String url, Bundle bundle, Context context, boolean withTransition) {
        open(url, bundle, context, withTransition, -1);
    }

    public void open(String url, Bundle bundle, Context context, int requestCode) {
        open(url, bundle, context, true, requestCode);
    }

    public void open(String url, Bundle bundle, Context context, int... intentFlags) {
        open(url, bundle, context, true, -1, intentFlags);
    }

    public void open(String url, Bundle bundle, Context context, int requestCode, int... intentFlags) {
        open(url, bundle, context, true, requestCode, intentFlags);
    }

    /**
     * @param withTransition whether the opening activity's transition is set by
     *                       {@link #overridePendingTransition(Activity, Bundle)}
     * @param requestCode    -1 for no result
     */
    public void open(String url, Bundle bundle, Context context, boolean withTransition, int requestCode, int... intentFlags) {
        Object target = mRoutes.get(url);
        if (target instanceof RouterCallback) {
            Map<String, Object> params = new HashMap<>();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    params.put(key, bundle.get(key));
                }
            }
            ((RouterCallback) target).run(params);
        } else if (target != null) {
            Intent intent = new Intent(context, (Class<?>) target);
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
    }

    /**
     * Sets the transition of an activity just started; the system's own here.
     */
    protected void overridePendingTransition(Activity activity, Bundle bundle) {
    }
}
