/*
 * Base plugin router that makes the bundle non-null and chooses the transition animations for
 * plugin page launches. open swaps a null bundle for an empty one before calling
 * PluginRouter.open. overridePendingTransition uses the same fallback to the push-left animation
 * names as the activity router. However, it passes the resolved ids on even when they are zero.
 */
package com.m4399.gamecenter.plugin.main.manager.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.plugin.router.PluginRouter;
import com.m4399.plugin.utils.ResourceUtils;

public class PluginRouterBase extends PluginRouter {

    public PluginRouterBase() {
    }

    @Override
    public void open(Context activity, String pluginName, String klass, Bundle bundle, boolean isPlugin, int intentFlags, Object[] extra, int... transitionAnims) {
        // Downstream code always receives a Bundle here. For example, open(ctx, name, cls, null,
        // …) forwards a new empty Bundle, so later getString calls on it return null instead of
        // failing.
        super.open(activity, pluginName, klass, bundle == null ? new Bundle() : bundle, isPlugin, intentFlags, extra, transitionAnims);
    }

    protected void overridePendingTransition(Activity a, Bundle bundle) {
        if (a == null) {
            return;
        }

        String openEnterAnim = "m4399_navigtor_push_left_in";
        String openExitAnim = "m4399_navigtor_push_left_out";
        // A missing or empty value for either key reverts only that key to its default name.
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
        // Unresolved names give id 0. A 0 passed to Activity.overridePendingTransition means no
        // animation for that side, so an unknown enter name with a known exit name animates only
        // the exit.
        a.overridePendingTransition(enterAnimResId, exitAnimResId);
    }
}
