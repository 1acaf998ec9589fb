package com.m4399.ricezlhq;

import android.content.Context;

/**
 * Stands in for the Youmi ad SDK's setup (no registry serves it); nothing is set up or paid.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId, String appSecret, boolean isTestModel) {
    }
}
