package cn.dow.android;

import android.content.Context;

/**
 * Stands in for the Domob offer wall SDK: it has no offers, so the wall shows nothing and
 * nothing is paid.
 */
public class DOW {

    private static final DOW INSTANCE = new DOW();

    public static DOW getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId) {
    }

    public void setUserId(String userId) {
    }

    public void show(Context context) {
    }

    public void onAOWExit() {
    }
}
