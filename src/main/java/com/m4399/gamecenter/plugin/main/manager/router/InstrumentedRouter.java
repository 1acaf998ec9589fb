/*
 * Launches pages through BaseRouter after a plugin instrumentation step, and chooses the
 * animations for the transition. open calls PluginInjector.injectInstrumentation before handing
 * off to BaseRouter.open, so that step runs ahead of every launch through this router or its
 * subclasses. overridePendingTransition takes animation names from the bundle, falls back to the
 * push-left pair, resolves them as anim resources of the application, and applies them only when
 * both resolve.
 */
package com.m4399.gamecenter.plugin.main.manager.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.router.BaseRouter;
import com.m4399.plugin.PluginInjector;
import com.m4399.plugin.utils.ResourceUtils;

public class InstrumentedRouter extends BaseRouter {

    @Override
    public void open(String klass, Bundle bundle, Context activity, boolean isPlugin, int intentFlags, int... transitionAnims) {
        // Injection comes first so it is already done when super.open performs the launch; moving
        // it after the super call would run it only once the launch is under way.
        PluginInjector.injectInstrumentation();
        super.open(klass, bundle, activity, isPlugin, intentFlags, transitionAnims);
    }

    protected void overridePendingTransition(Activity a, Bundle bundle) {
        if (a == null) {
            return;
        }

        String openEnterAnim = "m4399_navigtor_push_left_in";
        String openExitAnim = "m4399_navigtor_push_left_out";
        // With a null bundle both defaults stay. Otherwise each key falls back on its own, so a
        // bundle that sets only the enter key still gets the default exit animation.
        if (bundle != null) {
            openEnterAnim = bundle.getString("bundle_key_open_enter_anim");
            openExitAnim = bundle.getString("bundle_key_open_exit_anim");
            if (TextUtils.isEmpty(openEnterAnim)) {
                openEnterAnim = "m4399_navigtor_push_left_in";
            }
            if (TextUtils.isEmpty(openExitAnim)) {
                openExitAnim = "m4399_navigtor_push_left_out";
            }
        }

        int exitAnimResId = ResourceUtils.getIdentifier(BaseApplication.getApplication(), openExitAnim, "anim");
        int enterAnimResId = ResourceUtils.getIdentifier(BaseApplication.getApplication(), openEnterAnim, "anim");
        // A zero id is treated as unresolved. If either name is unknown, nothing is overridden and
        // the default transition stays.
        if(enterAnimResId != 0 && exitAnimResId != 0) {
            a.overridePendingTransition(enterAnimResId, exitAnimResId);
        }
    }
}
