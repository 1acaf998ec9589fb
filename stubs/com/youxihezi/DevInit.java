package com.youxihezi;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for the Dianjoy offer wall SDK: it has no offers, so the wall shows nothing and
 * nothing is paid.
 */
public class DevInit {

    public static void initGoogleContext(Activity activity, String appId) {
    }

    public static void setCurrentUserID(Context context, String userId) {
    }

    public static void showOffers(Context context) {
    }
}
