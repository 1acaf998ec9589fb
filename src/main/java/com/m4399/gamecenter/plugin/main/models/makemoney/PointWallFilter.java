/*
 * Maps some point-wall channels to the fragments of a class name and checks whether that class can
 * be loaded. isBeCompiled reports whether a channel's SDK is available.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

import com.m4399.framework.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class PointWallFilter {

    private static Map<String, String[]> FILTER_MAP = new HashMap<>();

    static {
        FILTER_MAP.put(PointWallChannel.YOUMI, new String[]{"com.m4399.rice", "zlhq", ".Ad", "Manager"});
        FILTER_MAP.put(PointWallChannel.QUMI, new String[]{"com.new", "qm.pointwall", ".QSdk", "Manager"});
        FILTER_MAP.put(PointWallChannel.DIANJOY, new String[]{"com.youxi", "hezi.", "DevInit"});
        FILTER_MAP.put(PointWallChannel.DOMOB, new String[]{"cn.do", "w.android.D", "OW"});
        FILTER_MAP.put(PointWallChannel.WANPU, new String[]{"cn.game.to", "ols.App", "Connect"});
    }

    /**
     * Joins the channel's fragments in array order and loads the result with the application class
     * loader. Only a ClassNotFoundException gives false. Channels with no entry, such as GUOMOB or
     * JFQ4399, always pass.
     */
    public static boolean isBeCompiled(String channel) {
        if (FILTER_MAP.containsKey(channel)) {
            String[] path = FILTER_MAP.get(channel);
            StringBuilder sb = new StringBuilder();
            for (String s : path) {
                sb.append(s);
            }
            try {
                BaseApplication.getApplication().getClassLoader().loadClass(sb.toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
