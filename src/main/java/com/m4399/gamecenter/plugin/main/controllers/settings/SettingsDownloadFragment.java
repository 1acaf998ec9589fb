/*
 * Handles the network and download setting cells. On a click, a toggle cell is flipped, and the
 * new value is stored in Config and logged as an analytics event. setupSettingCell sets the first
 * two toggles from their stored values. Turning on automatic upgrade also starts upgrading all
 * games on the main thread.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import com.m4399.download.DownloadConfigKey;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingsDownloadFragment extends CommonSettingsFragment {
    @Override
    protected void onCellClick(final SettingsCell cell) {
        // Read before the flip, so !switchChecked is the new value for every case. For example, a
        // switch that was off becomes on and Config stores true. Non-toggle cells are not flipped,
        // but their value is still inverted.
        boolean switchChecked = cell.isSwitchChecked();
        //设置开关拨开关
        if (cell.getCellType().equals("SetCellToggleSwitch")) {
            cell.setSwitchChecked(!switchChecked);
        }
        switch (cell.getId()) {
            case 100101:
                // 点击自行强制 转反
                Config.setValue(SysConfigKey.IS_WIFI_LOAD_IMAGE, !switchChecked);
                UMengEventUtils.onEvent("ad_newwork_settings_pic", String.valueOf(!switchChecked));
                break;
            case 100102:
                // 点击自行强制 转反
                Config.setValue(DownloadConfigKey.IS_WIFI_DOWNLOAD, !switchChecked);
                UMengEventUtils.onEvent("ad_newwork_settings_download", String.valueOf(!switchChecked));
                break;
            case 100103:
                Config.setValue(PrefKey.IS_UPGRADE_AUTO, !switchChecked);
                // Same as the new stored value; only switching it on starts an upgrade, and
                // switching it off starts nothing here.
                boolean hasNotIgnore = !switchChecked;
                if (hasNotIgnore) {
                    // The main-thread scheduler posts the work, so autoUpgradeAll runs after
                    // onCellClick has returned rather than inside it.
                    Observable<Boolean> task = Observable.just(true).observeOn(AndroidSchedulers.mainThread());
                    task.subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean value) {
                            GameUpgradeManager.autoUpgradeAll();
                        }
                    });
                }
                UMengEventUtils.onEvent("ad_newwork_settings_wifi_update", String.valueOf(hasNotIgnore));
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupSettingCell(SettingsCell cell) {
        // Only toggle cells are set up here, and only ids 100101 and 100102; any other cell keeps
        // its default state.
        if (cell.getCellType().equalsIgnoreCase("SetCellToggleSwitch")) {
            switch (cell.getId()) {
                case 100101:
                    // Config must hold a Boolean under this key; the unboxing cast throws on null.
                    boolean isWifi = (boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
                    cell.setSwitchChecked(isWifi);
                    break;
                case 100102:
                    isWifi = (boolean) Config.getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD);
                    cell.setSwitchChecked(isWifi);
                    break;
            }
        }
    }
}
