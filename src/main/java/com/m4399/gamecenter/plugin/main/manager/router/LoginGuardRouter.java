/*
 * Activity router that opens a page only for a logged-in user. Otherwise it calls
 * UserCenterManager.checkIsLogin, and in that case InstrumentedRouter.open and its injection step
 * are never reached.
 */
package com.m4399.gamecenter.plugin.main.manager.router;

import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.router.ILoginedRouter;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

public class LoginGuardRouter extends InstrumentedRouter implements ILoginedRouter {

    @Override
    public void open(String klass, Bundle bundle, Context activity, boolean isPlugin, int intentFlags, int... transitionAnims) {
        if (!UserCenterManager.isLogin()) {
            confirmAuth(activity);
        } else {
            super.open(klass, bundle, activity, isPlugin, intentFlags, transitionAnims);
        }
    }

    public void confirmAuth(Context activity) {
        UserCenterManager.checkIsLogin(activity, null);
    }
}
