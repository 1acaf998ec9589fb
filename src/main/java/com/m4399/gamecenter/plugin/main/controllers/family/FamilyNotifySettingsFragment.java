/*
 * Builds the family notification settings screen from a bundled JSON asset through
 * CommonSettingsFragment and keeps two switches linked: family message push and heads-up banner.
 * The base class passes each cell to setupSettingCell, which keeps references to both. The
 * heads-up setup reads the notification cell, so the notification cell has to be set up first.
 * Every switch change is written to Config under its PrefKey and logged as an analytics event.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.settings.CommonSettingsFragment;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.views.chat.HeadsupRemindDialog;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;

public class FamilyNotifySettingsFragment extends CommonSettingsFragment {
    public static final String SET_JSON_DATA_FILE = "m4399_data_json_family_settings.json";
    private SettingsCell headsupCell;
    private SettingsCell notifyCell;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Replaces the settings JSON after super.initData, so this screen's cells come from
        // SET_JSON_DATA_FILE.
        mSettingJsonObject = JSONUtils.parseJSONDataFromAsset(getActivity(), SET_JSON_DATA_FILE);
    }

    @Override
    protected void onCellClick(final SettingsCell cell) {
        // isChecked is the switch state before this tap, and each branch works from that value.
        final boolean isChecked = cell.isSwitchChecked();
        switch (cell.getId()) {
            case R.id.setting_family_notification:
                cell.setSwitchChecked(!isChecked);
                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG, !isChecked);
                // Turning push off only unchecks the heads-up switch and leaves its stored
                // preference alone. Turning push back on re-checks heads-up only when
                // IS_OPEN_HEADSUP_FAMILY is true.
                if (isChecked) {
                    headsupCell.setSwitchChecked(false);
                } else if ((Boolean) Config.getValue(PrefKey.IS_OPEN_HEADSUP_FAMILY)) {
                    headsupCell.setSwitchChecked(true);
                }
                UMengEventUtils.onEvent("app_family_edit_notice_setting", "消息推送");
                break;
            case R.id.setting_headsup_family:
                // The callback stores the negation of open for both the cell and the preference.
                // When open is false, heads-up becomes checked, and push is switched on as well if
                // it was off, because banners need push.
                HeadsupRemindDialog.switchOpen(getActivity(), isChecked, new HeadsupRemindDialog.SwitchChangeListener() {

                    @Override
                    public void onSwitchChange(boolean open) {
                        cell.setSwitchChecked(!open);
                        Config.setValue(PrefKey.IS_OPEN_HEADSUP_FAMILY, !open);
                        if (!open && !notifyCell.isSwitchChecked()) {
                            notifyCell.setSwitchChecked(true);
                            Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG, true);
                        }
                    }
                });
                UMengEventUtils.onEvent("app_family_edit_notice_setting", "横幅提醒");
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupSettingCell(SettingsCell settingsCell) {
        switch (settingsCell.getId()) {
            case R.id.setting_family_notification:
                this.notifyCell = settingsCell;
                break;
            case R.id.setting_headsup_family:
                headsupCell = settingsCell;
                // The heads-up cell is hidden on systems without heads-up support. When it is
                // shown and push is off, it starts unchecked whatever its stored state.
                if (PushPayloadHandler.isSystemSupportHeadsup()) {
                    settingsCell.setVisibility(View.VISIBLE);
                    if (!this.notifyCell.isSwitchChecked()) {
                        settingsCell.setSwitchChecked(false);
                    }
                } else {
                    settingsCell.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View setupCustomCell(int id) {
        View layout = mainView.findViewById(id);
        switch (id) {
            case R.id.layout_headsup_remind:
                // This custom row follows the same visibility rule, and its second child opens a
                // HeadsupRemindDialog, so the layout must be a LinearLayout with at least two
                // children.
                layout.setVisibility(PushPayloadHandler.isSystemSupportHeadsup() ? View.VISIBLE : View.GONE);
                ((LinearLayout) layout)
                        .getChildAt(1)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                HeadsupRemindDialog dialog = new HeadsupRemindDialog(getActivity());
                                dialog.show();
                            }
                        });
                break;
            default:
                break;
        }
        return layout;
    }
}
