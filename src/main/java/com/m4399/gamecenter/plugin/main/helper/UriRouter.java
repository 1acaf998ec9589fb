package com.m4399.gamecenter.plugin.main.helper;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

public class UriRouter {

    /**
     * The URI host acts as the route name; the schemeType query parameter is read alongside it.
     */
    public static void openUri(Uri data) {
        ArrayMap<String, String> arrayMap = UrlUtils.parseParams(data.toString());
        String path = data.getHost();
        String schemeType = arrayMap.get("schemeType");
        if ("commonScheme".equals(path)) {
            // schemeType names the route; the URI's other parameters go to it as text. An unknown
            // route opens nothing.
            if (RouteManager.getInstance().containsUrl(schemeType)) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < arrayMap.size(); i++) {
                    bundle.putString(arrayMap.keyAt(i), arrayMap.valueAt(i));
                }
                bundle.remove("schemeType");
                RouteManager.getInstance().openUrl(PluginApplication.getContext(), schemeType, bundle);
            }
        }
    }
}
