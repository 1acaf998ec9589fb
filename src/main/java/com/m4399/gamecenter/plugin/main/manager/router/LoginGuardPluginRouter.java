/*
 * Plugin router that opens a plugin page only for a logged-in user. When UserCenterManager.isLogin
 * is false, it hands the context to confirmAuth instead, and this call does not open the requested
 * page.
 */
package com.m4399.gamecenter.plugin.main.manager.router;

import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.router.ILoginedRouter;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

public class LoginGuardPluginRouter extends PluginRouterBase implements ILoginedRouter {

    @Override
    public void open(Context context, String pluginName, String className, Bundle bundle, boolean pluginLayoutMode, int intentFlags, Object[] extra, int... transitionAnims) {
        if (!UserCenterManager.isLogin()) {
            confirmAuth(context);
        } else {
            super.open(context, pluginName, className, bundle, pluginLayoutMode, intentFlags, extra, transitionAnims);
        }
    }

    /**
     * Passes the context to UserCenterManager.checkIsLogin with null as the second argument.
     */
    public void confirmAuth(Context activity) {
        UserCenterManager.checkIsLogin(activity, null);
    }
}
