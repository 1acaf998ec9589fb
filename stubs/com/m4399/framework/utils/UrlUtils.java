// Stands in for the host's framework (com.m4399.framework.utils.UrlUtils): URL tests and query
// parameters.
package com.m4399.framework.utils;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The query of a URL ("m4399://route?id=1&from=web") or a bare query ("id=1&from=web") as
     * decoded name/value pairs; a later pair wins over an earlier one of the same name, a name
     * without "=" has the value "". Empty when there is no query.
     */
    public static ArrayMap<String, String> parseParams(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String query;
        int start = url.indexOf('?');
        if (start >= 0) {
            query = url.substring(start + 1);
        } else if (url.contains("=")) {
            query = url;
        } else {
            return params;
        }
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            if (equals < 0) {
                params.put(Uri.decode(pair), "");
            } else {
                params.put(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
            }
        }
        return params;
    }

    /**
     * The URL's query as form-decoded pairs, in order.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = url.getQuery();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
