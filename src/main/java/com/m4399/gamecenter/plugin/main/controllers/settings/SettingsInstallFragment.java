/*
 * Drives the install preference cells: a root-install toggle, an install-location picker, a link
 * to install tools and an accessibility auto-install entry. setupSettingCell keeps references to
 * the location cell and the auto-install cell. It sets their first state from Config, the device's
 * root status and a background ROM check. onCellClick writes changes back to Config. The fragment
 * listens on RxBus between onCreate and onDestroy, so installation-service changes update the
 * auto-install switch.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellatia.rootmanager.RootManager;
import com.m4399.dialog.SingleChoiceDialog;
import com.m4399.download.DownloadConfigKey;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.AccessibilityAutoInstaller;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 安装首选项fragment
 */

public class SettingsInstallFragment extends CommonSettingsFragment {

    /**
     * Holds the install-location cell (id 100202); the root-install toggle enables or disables it.
     */
    private SettingsCell rootInstallCell;
    /**
     * Set when cell 100206 is set up; the async visibility callback and onInstServiceChange both
     * skip it while it is null.
     */
    private SettingsCell autoInstallCell;

    @Override
    protected void onCellClick(final SettingsCell cell) {
        // Disabled cells ignore clicks, for example the root toggle and the location cell on a
        // device without root.
        if (!cell.isEnabled()) {

            return;
        }

        switch (cell.getId()) {
            case 100204: {
                if (cell.getCellType().equals("SetCellToggleSwitch")) {
                    cell.setSwitchChecked(!cell.isSwitchChecked());
                }
                // The location cell follows the toggle: on enables it, off disables it.
                // rootInstallCell must already have been set up, or this throws.
                rootInstallCell.setCellEnable(cell.isSwitchChecked());
                Config.setValue(DownloadConfigKey.IS_OPEN_ROOT_INSTALL, cell.isSwitchChecked());
                UMengEventUtils.onEvent("ad_site_quick_install");
                break;
            }
            case 100202: {
                showInstallLocationDialog(cell);
                UMengEventUtils.onEvent("ad_site_cutover");
                break;
            }
            case 100205: {
                UMengEventUtils.onEvent("ad_setting_install_tool");
                RouteManager.getInstance().openInstallAssistTools(getContext(), null);
                break;
            }
            case 100206: {
                AccessibilityAutoInstaller.openAccessibility(getContext());
                // Logs "关闭" when the switch is currently checked and "打开" when not; the switch
                // itself is not flipped here.
                UMengEventUtils.onEvent("ad_setting_install_autoinstall", cell.getSwitch().isChecked() ? "关闭" : "打开");
                break;
            }
        }
    }

    private void showInstallLocationDialog(final SettingsCell cell) {
        boolean onlyInternal = StorageManager.getStoragVolume(2) != null
                || StorageManager.getStoragVolume(1) != null;
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        final String[] locations = getResources().getStringArray(R.array.game_install_location);
        // The index stored in Config preselects a row; picking a row stores its position and shows
        // that location's label on the cell.
        dialog.setDialogContent(locations,
                (int) Config.getValue(DownloadConfigKey.ROOT_INSTALL_LOCATION_INDEX),
                onlyInternal ? -1 : 0, new SingleChoiceDialog.OnListItemClickListener() {
                    @Override
                    public void onListDialogItemClick(int position) {
                        Config.setValue(DownloadConfigKey.ROOT_INSTALL_LOCATION_INDEX, position);
                        cell.setIndicationText(locations[position]);
                    }
                });
        dialog.show();
    }

    @Override
    protected void setupSettingCell(SettingsCell cell) {
        switch (cell.getId()) {
            case 100202: {
                rootInstallCell = cell;
                // Enabled follows the stored root-install flag, and is then forced off when the
                // device is not rooted, so root status wins.
                cell.setCellEnable((boolean) Config.getValue(DownloadConfigKey.IS_OPEN_ROOT_INSTALL));
                if (!RootManager.getInstance().hasRooted()) {
                    cell.setCellEnable(false);
                }
                int storageIndex = (int) Config.getValue(DownloadConfigKey.ROOT_INSTALL_LOCATION_INDEX);
                String[] locations = getResources().getStringArray(R.array.game_install_location);
                // The stored index must fall inside the game_install_location array, or this
                // lookup goes out of bounds.
                cell.setIndicationText(locations[storageIndex]);
                break;
            }
            case 100204: {
                if (RootManager.getInstance().hasRooted()) {
                    // Without root, the switch keeps its default state and the cell is only
                    // disabled.
                    cell.setSwitchChecked((boolean) Config.getValue(DownloadConfigKey.IS_OPEN_ROOT_INSTALL));
                } else {
                    cell.setCellEnable(false);
                }
                break;
            }
            case 100206: {
                // Hidden at first. A check on the io scheduler reports true only for a non-empty
                // ROM type on API 16 or later. The result arrives on the main thread, which then
                // shows the cell and syncs its switch with AutoInstallManager.
                cell.setVisibility(View.GONE);
                autoInstallCell = cell;
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(!TextUtils.isEmpty(RomUtils.getRomType())
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isShowing) {
                                if (isShowing) {
                                    if (autoInstallCell != null) {
                                        autoInstallCell.setVisibility(View.VISIBLE);
                                        autoInstallCell.setSwitchChecked(AutoInstallManager.isAutoInstSwitchOn());
                                    }
                                }
                            }
                        });
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onInstServiceChange receive events; paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Each Boolean posted under this tag sets the auto-install switch; events that arrive before
     * cell 100206 is set up are dropped.
     */
    @Subscribe(tags = {@Tag("tag_installation_service")})
    public void onInstServiceChange(Boolean isOpen) {
        if (autoInstallCell != null) {
            autoInstallCell.setSwitchChecked(isOpen);
        }
    }
}
