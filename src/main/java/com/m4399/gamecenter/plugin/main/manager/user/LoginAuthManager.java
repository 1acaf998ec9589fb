/*
 * Fetches a login-auth switch from the server through LoginAuthLoader and keeps it in a static
 * flag that isOpenLoginAuth returns. The flag stays false until a pullConfig request succeeds, and
 * a failed request resets it to false.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.account.LoginAuthLoader;

import org.json.JSONObject;

public class LoginAuthManager {
    private static boolean openLoginAuth = false;

    public static void pullConfig() {
        LoginAuthLoader loader = new LoginAuthLoader();
        loader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The loader is read inside the success callback, after it has parsed the
                // response.
                openLoginAuth = loader.isOpenAuth();
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int displayType, JSONObject content_json) {
                openLoginAuth = false;
            }
        });
    }

    public static boolean isOpenLoginAuth() {
        return openLoginAuth;
    }
}
