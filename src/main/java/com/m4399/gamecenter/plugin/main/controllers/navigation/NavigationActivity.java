/*
 * Decides at startup whether to show a first-run guide, an update guide or the home screen.
 * resolveNavigationType compares the stored app and plugin version codes with the current plugin
 * version, checks the startup channel and consumes a one-time first-launch flag. It then records
 * the current plugin version for the next launch. initView maps the result to
 * NavigationNewFragment, NavigationUpdateFragment or startHomeActivity, and NavigationNewFragment
 * calls startHomeActivity when the user enters or skips.
 */
package com.m4399.gamecenter.plugin.main.controllers.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PopularizeManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseActivity;

public class NavigationActivity extends BaseActivity {

    public static final int NAVIGATION_TYPE_NONE = 0;
    public static final int NAVIGATION_TYPE_FOR_NEW = 1;
    public static final int NAVIGATION_TYPE_FOR_UPDATE = 2;
    public static final int NAVIGATION_TYPE_YUZHUANG = 3;
    public static final int NAVIGATION_TYPE_WUDI = 4;
    /**
     * Holds one of the NAVIGATION_TYPE_ constants, as returned by resolveNavigationType.
     */
    private int navigationType;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_guidance;
    }

    @Override
    protected String getUmengPageTitle() {
        return "引导页";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        navigationType = resolveNavigationType();
        switch (navigationType) {
            case NAVIGATION_TYPE_FOR_NEW:
                startFragment(new NavigationNewFragment());
                break;
            case NAVIGATION_TYPE_FOR_UPDATE:
                startFragment(new NavigationUpdateFragment());
                break;
            case NAVIGATION_TYPE_NONE:
            case NAVIGATION_TYPE_YUZHUANG:
            case NAVIGATION_TYPE_WUDI:
                startHomeActivity();
                break;
            default:
                break;
        }
    }

    public void startHomeActivity() {
        Bundle bundle = new Bundle();
        // The new-task and clear-task flags make home the only activity left in the task, so
        // pressing back on home does not return to this guide.
        RouteManager.getInstance().openMainHome(this, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the guide for the home screen rather than only finishing this activity.
        startHomeActivity();
    }

    @Override
    public boolean isFinishWithTransition() {
        return false;
    }

    private int resolveNavigationType() {
        int navigationType = NAVIGATION_TYPE_NONE;
        int oldAppVersionCode = (int) Config.getValue(PrefKey.APP_OLD_VERSION_CODE);
        int oldPluginVersionCode = (int) Config.getValue(PrefKey.PLUGIN_OLD_VERSION_CODE);
        int pluginVersionCode = PluginApplication.getApplication().getPluginVersionCode();
        String channel = BaseApplication.getApplication().getStartupConfig().getChannel();
        if (BaseApplication.getApplication().getStartupConfig().isShowLaunchGuide()) {
            // With a positive popularize game id the guide is skipped. The method returns before
            // the stored plugin version is updated, so a pending upgrade is still detected on a
            // later launch.
            if (PopularizeManager.getGameId() > 0) {
                return navigationType;
            }
            // True when no plugin version was stored yet but an app version was.
            boolean isUpgradeFrom451Version = (oldPluginVersionCode == 0 && oldAppVersionCode > 0);
            // Because of short-circuit evaluation, this test consumes the first-launch flag only
            // on the "yuzhuang" channel.
            if ("yuzhuang".equals(channel) && consumeFirstLaunch()) {
                navigationType = NAVIGATION_TYPE_YUZHUANG;
            } else if (isUpgradeFrom451Version || (oldPluginVersionCode != 0 && pluginVersionCode > oldPluginVersionCode)) {
                if (isUpgradeFrom451Version) {
                    Config.setValue(PrefKey.IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON, true);
                }
                Config.setValue(PrefKey.IS_SHOW_THEME_RECOMMEND_DIALOG, true);
                // Each guide flag is set to 1 only while it is still 0, so a value already set
                // elsewhere is kept.
                if ((int)Config.getValue(PrefKey.IS_SHOW_ZONE_ADD_VIDEO_GUIDE) == 0) {
                    Config.setValue(PrefKey.IS_SHOW_ZONE_ADD_VIDEO_GUIDE, 1);
                }
                if ((int)Config.getValue(PrefKey.IS_SHOW_ZONE_PUBLISH_GUIDE) == 0) {
                    Config.setValue(PrefKey.IS_SHOW_ZONE_PUBLISH_GUIDE, 1);
                }
                if ((int)Config.getValue(PrefKey.FRIEND_LIST_BTN_SHOW_NAVI) == 0) {
                    Config.setValue(PrefKey.FRIEND_LIST_BTN_SHOW_NAVI, 1);
                }
                navigationType = NAVIGATION_TYPE_FOR_UPDATE;
            } else if (consumeFirstLaunch()) {
                navigationType = NAVIGATION_TYPE_FOR_NEW;
            }
        } else {
            // With the launch guide disabled, only a first launch on the "wudi4399" channel is
            // marked, and initView sends that case home as well.
            navigationType = ("wudi4399".equals(channel) && consumeFirstLaunch()) ? NAVIGATION_TYPE_WUDI : NAVIGATION_TYPE_NONE;
        }
        // Saved so that the next launch compares against this version.
        Config.setValue(PrefKey.PLUGIN_OLD_VERSION_CODE, pluginVersionCode);
        return navigationType;
    }

    /**
     * Returns the stored flag and clears it, so only the first call that reads true ever returns
     * true.
     */
    private boolean consumeFirstLaunch() {
        boolean isFirst = (boolean) Config.getValue(PrefKey.NAVIGATION_FIRST_LAUNCH);
        if (isFirst) {
            Config.setValue(PrefKey.NAVIGATION_FIRST_LAUNCH, false);
        }
        return isFirst;
    }
}
