/*
 * Runs the notification settings page, where each switch cell click inverts the cell's checked
 * state, writes the new value to Config and logs an analytics event. The private-message and
 * family-message switches are paired with their heads-up switches. Turning a message switch off
 * unchecks its heads-up cell, turning it back on restores that cell from the stored heads-up
 * preference, and turning a heads-up switch on forces its message switch on. setupSettingCell
 * keeps references to the paired cells and hides cells that the system or the account cannot use.
 * The heads-up cells read the message cells during setup, so cells 100302 and 100304 must be set
 * up before 100307 and 100308.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.chat.HeadsupRemindDialog;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingsNotificationFragment extends CommonSettingsFragment{

    private SettingsCell privateMsgCell;//私信
    private SettingsCell familyMsgCell;//家族

    private SettingsCell headsupPrivateCell;//私信悬浮通知开关
    private SettingsCell headsupFamilyCell;//家族悬浮通知开关

    private boolean isShowHeadsupAnim;

    @Override
    protected void initData(Bundle paramBundle) {
        super.initData(paramBundle);
        // Set once here. It gates the one-time heads-up animation in playHeadsupOpenAnim.
        isShowHeadsupAnim = paramBundle.getBoolean("extra_is_show_headsup_anim");
    }

    @Override
    protected void onCellClick(final SettingsCell cell) {
        // isSwitch is the state before the click. Every branch stores its inverse, so a cell that
        // was checked (true) ends up unchecked, with false saved under its key.
        boolean isSwitch = cell.isSwitchChecked();
        switch (cell.getId()) {
            case 100301:
                cell.setSwitchChecked(!isSwitch);
                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_GAME_UPDATE, !isSwitch);
                UMengEventUtils.onEvent("ad_setting_notice_push_switch", "游戏更新通知"+(isSwitch ? "关闭":"打开"));
                break;
            case 100302:
                cell.setSwitchChecked(!isSwitch);
                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_PRIVATE_MSG, !isSwitch);
                if(isSwitch){
                    headsupPrivateCell.setSwitchChecked(false);
                }else{
                    if((Boolean) Config.getValue(PrefKey.IS_OPEN_HEADSUP_PRIVATE)){
                        headsupPrivateCell.setSwitchChecked(true);
                    }
                }
                UMengEventUtils.onEvent("ad_setting_notice_push_switch", "私信通知"+(isSwitch ? "关闭":"打开"));
                break;
            case 100303:
                cell.setSwitchChecked(!isSwitch);
                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_SYSTEM, !isSwitch);
                UMengEventUtils.onEvent("ad_setting_notice_push_switch", "系统通知"+(isSwitch ? "关闭":"打开"));
                break;
            case 100304:
                cell.setSwitchChecked(!isSwitch);
                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG, !isSwitch);
                if(isSwitch){
                    headsupFamilyCell.setSwitchChecked(false);
                }else{
                    if((Boolean)Config.getValue(PrefKey.IS_OPEN_HEADSUP_FAMILY)){
                        headsupFamilyCell.setSwitchChecked(true);
                    }
                }
                UMengEventUtils.onEvent("ad_setting_notice_push_switch", "家族消息推送提醒"+(isSwitch ? "关闭":"打开"));
                break;
            case 100307:
                // The callback's isSwitch shadows the outer one. The cell and
                // IS_OPEN_HEADSUP_PRIVATE both receive the inverse of the value that
                // HeadsupRemindDialog passes back.
                HeadsupRemindDialog.switchOpen(getActivity(), isSwitch, new HeadsupRemindDialog.SwitchChangeListener() {
                    @Override
                    public void onSwitchChange(boolean isSwitch) {
                        cell.setSwitchChecked(!isSwitch);
                        Config.setValue(PrefKey.IS_OPEN_HEADSUP_PRIVATE, !isSwitch);

                        // Turning private heads-up on also switches private messages on, in both
                        // the cell and Config, so heads-up is never stored as on while its message
                        // switch is off.
                        if(!isSwitch) {
                            if(!privateMsgCell.isSwitchChecked()){
                                privateMsgCell.setSwitchChecked(true);
                                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_PRIVATE_MSG, true);
                            }
                        }
                        UMengEventUtils.onEvent("ad_setting_notice_chat_banner",!isSwitch ? "打开" : "关闭");
                    }
                });
                break;
            case 100308:
                // Mirrors case 100307 with the family keys and cells, and forces family messages
                // on when family heads-up is turned on.
                HeadsupRemindDialog.switchOpen(getActivity(), isSwitch, new HeadsupRemindDialog.SwitchChangeListener() {
                    @Override
                    public void onSwitchChange(boolean isSwitch) {
                        cell.setSwitchChecked(!isSwitch);
                        Config.setValue(PrefKey.IS_OPEN_HEADSUP_FAMILY, !isSwitch);

                        if(!isSwitch) {
                            if(!familyMsgCell.isSwitchChecked()){
                                familyMsgCell.setSwitchChecked(true);
                                Config.setValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG, true);
                            }
                        }
                        UMengEventUtils.onEvent("ad_setting_notice_family_banner",!isSwitch ? "打开" : "关闭");
                    }
                });
                break;
        }
    }

    @Override
    protected void setupSettingCell(SettingsCell paramSettingsCell) {
        // The references stored here are the ones onCellClick and playHeadsupOpenAnim later use to
        // couple the switches.
        switch (paramSettingsCell.getId()) {
            case 100302:
                privateMsgCell = paramSettingsCell;
                break;
            case 100304:
                familyMsgCell = paramSettingsCell;
                // A family id of zero or below hides the family message cell. Cell 100308 uses the
                // same test.
                if(UserCenterManager.getFamilyId() <= 0){
                    paramSettingsCell.setVisibility(View.GONE);
                }else{
                    paramSettingsCell.setVisibility(View.VISIBLE);
                }
                break;
            case 100306:{
                if(!PushPayloadHandler.isSystemSupportHeadsup()){
                    paramSettingsCell.setVisibility(View.GONE);
                }else{
                    paramSettingsCell.setVisibility(View.VISIBLE);
                }
            }
                break;
            case 100307: {
                headsupPrivateCell = paramSettingsCell;
                // The one-time animation is scheduled while this cell is being set up, so
                // headsupPrivateCell is already assigned when the delayed callback reads it.
                playHeadsupOpenAnim();
                if (PushPayloadHandler.isSystemSupportHeadsup()) {
                    paramSettingsCell.setVisibility(View.VISIBLE);
                    // privateMsgCell must already be set up here. A private message switch that is
                    // off shows heads-up as unchecked without changing the stored heads-up
                    // preference.
                    if(!privateMsgCell.isSwitchChecked()){
                        paramSettingsCell.setSwitchChecked(false);
                    }
                } else {
                    paramSettingsCell.setVisibility(View.GONE);
                }
            }
                break;
            case 100308: {
                headsupFamilyCell = paramSettingsCell;
                // The family heads-up cell is shown only when the user has a family and the system
                // supports heads-up notifications.
                boolean isHaveFamily = (UserCenterManager.getFamilyId() > 0);
                if (isHaveFamily && PushPayloadHandler.isSystemSupportHeadsup()) {
                    paramSettingsCell.setVisibility(View.VISIBLE);
                    if(!familyMsgCell.isSwitchChecked()){
                        paramSettingsCell.setSwitchChecked(false);
                    }
                } else {
                    paramSettingsCell.setVisibility(View.GONE);
                }
            }
                break;
            default:
                break;
        }
    }


    //播放一次私信悬浮通知开关的开启动画
    private void playHeadsupOpenAnim() {
        // The preference is cleared before the timer is scheduled, so the animation plays at most
        // once across later page loads, even if this one is left before the timer fires.
        if (isShowHeadsupAnim && (boolean) Config.getValue(PrefKey.IS_SHOW_HEADSUP_OPEN_ANIM)) {
            Config.setValue(PrefKey.IS_SHOW_HEADSUP_OPEN_ANIM,false);
            // The 500 ms delay runs on the main thread, because the callback changes views.
            Observable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    final CheckBox checkBox = headsupPrivateCell.getSwitch();
                    // The cell is disabled during the animation, so a click cannot toggle it while
                    // the animation drawable is in place.
                    headsupPrivateCell.setEnabled(false);
                    AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.m4399_anim_headsup_notification_open);
                    checkBox.setButtonDrawable(animationDrawable);
                    final int topPadding=DensityUtils.dip2px(BaseApplication.getApplication(), 3);
                    checkBox.setPadding(0,topPadding,DensityUtils.dip2px(BaseApplication.getApplication(), 0.5f),topPadding);
                    // The wait before restoring is the sum of all frame durations. For example, 12
                    // frames of 40 ms each give animRunTime = 480 ms.
                    int animRunTime = 0;
                    for(int d=0;d<animationDrawable.getNumberOfFrames();d++){
                        animRunTime += animationDrawable.getDuration(d);
                    }
                    animationDrawable.start();
                    Observable.timer(animRunTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long oo) {
                            // Puts back the normal checkbox selector and shifts the horizontal
                            // padding from right (0.5dp) to left (5.8dp), keeping the 3dp top and
                            // bottom padding, then re-enables the cell.
                            checkBox.setButtonDrawable(R.drawable.m4399_xml_selector_settings_item_checkbox);
                            checkBox.setPadding(DensityUtils.dip2px(BaseApplication.getApplication(), 5.8f),topPadding,0,topPadding);
                            headsupPrivateCell.setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected View setupCustomCell(int id) {
        // The view is looked up by id in mainView. Ids other than 100306 are returned unchanged.
        View customView = mainView.findViewById(id);
        switch (id){
            case 100306:{//横幅消息通知
                if(!PushPayloadHandler.isSystemSupportHeadsup()){
                    customView.setVisibility(View.GONE);
                }else{
                    customView.setVisibility(View.VISIBLE);
                }

                ((LinearLayout)customView).getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new HeadsupRemindDialog(getActivity()).show();
                        UMengEventUtils.onEvent("ad_setting_notice_banner_guide");
                    }
                });
            }
                break;
        }
        return customView;
    }
}
