package com.m4399.ricezlhq.os;

import android.content.Context;

/**
 * Stands in for the Youmi offer wall: it has no offers, so the wall shows nothing and nothing is
 * paid.
 */
public class OffersManager {

    private static final OffersManager INSTANCE = new OffersManager();

    public static OffersManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
    }

    public void setCustomUserId(String userId) {
    }

    public void showOffersWall() {
    }

    public void onAppExit() {
    }
}
