package com.m4399.plugin.utils;

import android.content.Context;

/**
 * Stands in for the host's plug-in loader: looks a resource up by name in the context's
 * resources, 0 when there is none.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
