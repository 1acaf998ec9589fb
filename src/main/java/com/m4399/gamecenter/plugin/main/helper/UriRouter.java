package com.m4399.gamecenter.plugin.main.helper;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;

import java.util.Arrays;
import java.util.List;

public class UriRouter {

    // Ids that the routes' screens read as int (getIntExtra/getInt); other values stay text, as
    // the screens read them (ptuid, zone.detail.id, urls...).
    private static final List<String> INT_KEYS = Arrays.asList("intent.extra.game.id",
            "intent.extra.game.forums.id", "intent.extra.gamehub.id", "intent.extra.gamehub.forums.id",
            "intent.extra.gamehub.post.id", "intent.extra.special.id", "intent.extra.activity.id",
            "intent.extra.gift.id", "intent.extra.information.news.id", "intent.extra.family.id",
            "intent.extra.category.tag.id", "intent.extra.video.id", "intent.extra.comment.id");

    /**
     * The URI host acts as the route name; the schemeType query parameter is read alongside it.
     */
    public static void openUri(Uri data) {
        ArrayMap<String, String> arrayMap = UrlUtils.parseParams(data.toString());
        String path = data.getHost();
        String schemeType = arrayMap.get("schemeType");
        if ("commonScheme".equals(path)) {
            // schemeType names the route; the URI's other parameters go to it, the ids in INT_KEYS
            // as int and the rest as text. An unknown route opens nothing.
            if (RouteManager.getInstance().containsUrl(schemeType)) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < arrayMap.size(); i++) {
                    if (INT_KEYS.contains(arrayMap.keyAt(i))) {
                        bundle.putInt(arrayMap.keyAt(i), NumberUtils.toInt(arrayMap.valueAt(i)));
                    } else {
                        bundle.putString(arrayMap.keyAt(i), arrayMap.valueAt(i));
                    }
                }
                bundle.remove("schemeType");
                RouteManager.getInstance().openUrl(PluginApplication.getContext(), schemeType, bundle);
            }
        }
    }
}
