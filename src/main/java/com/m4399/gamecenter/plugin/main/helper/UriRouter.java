package com.m4399.gamecenter.plugin.main.helper;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.utils.UrlUtils;

public class UriRouter {

    /**
     * The URI host acts as the route name; the schemeType query parameter is read alongside it.
     */
    public static void openUri(Uri data) {
        ArrayMap<String, String> arrayMap = UrlUtils.parseParams(data.toString());
        String path = data.getHost();
        String schemeType = arrayMap.get("schemeType");
        if ("commonScheme".equals(path)) {

        }
    }
}
