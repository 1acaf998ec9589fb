// Stands in for the host's framework (com.m4399.framework.helpers.IntentHelper): intents opened from
// a web link carry the link as their data, and its query holds the parameters.
package com.m4399.framework.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.utils.UrlUtils;

public class IntentHelper {

    public static boolean isStartByWeb(Intent intent) {
        return intent != null && intent.getData() != null;
    }

    public static boolean isStartByWeb(Activity activity) {
        return activity != null && isStartByWeb(activity.getIntent());
    }

    /**
     * The link's query parameters; empty when the intent has no link.
     */
    public static ArrayMap<String, String> getUriParams(Intent intent) {
        if (!isStartByWeb(intent)) {
            return new ArrayMap<>();
        }
        return UrlUtils.parseParams(intent.getData().toString());
    }

    public static String getUriParam(Intent intent, String name) {
        return getUriParams(intent).get(name);
    }
}
