package cn.game.tools;

import android.content.Context;

/**
 * Stands in for the Wanpu offer wall SDK: it has no offers, so the wall shows nothing and
 * nothing is paid.
 */
public class AppConnect {

    private static final AppConnect INSTANCE = new AppConnect();

    public static AppConnect getInstance(String appId, String channel, Context context) {
        return INSTANCE;
    }

    public static AppConnect getInstance(Context context) {
        return INSTANCE;
    }

    public void showOffers(Context context, String userId) {
    }

    public void close() {
    }
}
