/*
 * Runs the "other" settings page, which covers a comment-permission switch synced with the server,
 * account security and password pages open only when no user is loaded or the login platform is
 * M4399, a device-id cell, and a nickname watermark cell. Clicking the device-id cell copies the
 * id, and a fast series of clicks sets a hidden flag. onCreate subscribes to login and user-info
 * changes so the comment switch and watermark description follow the user's state. A checked
 * comment switch means comments are allowed, which is the inverse of
 * UserCenterManager.isDenyComment().
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.config.Config;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.provider.setting.SoftwareSettingProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserInfoManager;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;
import com.m4399.support.utils.ClipboardUitls;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingsOtherFragment extends CommonSettingsFragment {

    private SettingsCell denyCommentCell;//拒绝被允许评论
    private SettingsCell nickWaterMarkCell;
    /**
     * The egg fires on the 7th click when each gap between consecutive clicks is at most 300 ms. A
     * longer gap restarts the count at 1.
     */
    private final int clickThreshold = 7;//定义连续几次为触发速度
    private final int clickIntervalMs = 300;//毫秒内有效
    private int clickCount = 0;//点击次数
    private long lastClickTime = 0;//上次点击时间

    @Override
    protected void onCellClick(final SettingsCell cell) {
        switch (cell.getId()) {
            case 100405:
                // Logs the state the switch is about to take, which is the inverse of its current
                // checked state.
                UMengEventUtils.onEvent("ad_privacy_settings_msg",String.valueOf(!cell.isSwitchChecked()));
                UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
                    @Override
                    public void onCheckFinish(Boolean result, Object... data) {
                        if (result) {
                            // Sends the inverse of the current deny state and flips the cell at
                            // once. submitDenyComment later re-syncs the cell from
                            // UserCenterManager on both success and failure, which undoes the flip
                            // if the request fails.
                            submitDenyComment(!UserCenterManager.isDenyComment());
                            cell.setSwitchChecked(cell.isSwitchChecked() ? false : true);
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                break;
            case 100407:
                openAccountSecurity();
                UMengEventUtils.onEvent("ad_setting_account_safe");
                break;
            case 100408:
                if (checkLuckyEggClick()) {
                    Config.setValue(PrefKey.LUCKY_EGG_ACTIVITIED_TIME, System.currentTimeMillis());
                    ToastUtils.showToast(getContext(), getString(R.string.settings_fragment_lucky_egg));
                } else if (clickCount <= 1) {
                    ClipboardUitls.copyToClipboard(getActivity(), cell.getIndication().getText().toString());
                }
                break;
            case 100410:
                openChangePassword();
                UMengEventUtils.onEvent("ad_setting_others_change_password");
                break;
            case 100411:
                UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
                    @Override
                    public void onCheckFinish(Boolean result, Object... data) {
                        if (result) {
                            if (!UserCenterManager.isGetUserInfo()) {
                                ToastUtils.showToast(getContext(), R.string.user_info_is_null);
                                UserInfoManager.getInstance().requestUserInfo(null);
                            } else {
                                RouteManager.getInstance().openZoneImageNickWaterMark(getContext());
                                UMengEventUtils.onEvent("ad_setting_safe_watermark");

                            }
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                break;
            default:
                break;
        }
    }

    private void openAccountSecurity() {
        LoginPlatform platform = LoginPlatform.codeOf(UserCenterManager.getLoginFrom());
        // A missing user or an M4399 login opens account security. Any other platform only gets a
        // toast.
        if (UserCenterManager.getInstance().getUser() == null || platform == LoginPlatform.M4399) {
            RouteManager.getInstance().openAccountSecuritySetting(getActivity());
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.not_allow_third_account_safe_bind));
        }
    }

    private void openChangePassword() {
        LoginPlatform platform = LoginPlatform.codeOf(UserCenterManager.getLoginFrom());
        // Uses the same rule as openAccountSecurity. Third-party logins get a toast instead of the
        // change-password page.
        if (UserCenterManager.getInstance().getUser() == null || platform == LoginPlatform.M4399) {
            RouteManager.getInstance().openChangePassword(getActivity());
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.not_allow_third_account_pwd_modify));
        }
    }

    /**
     * deny true sends denyCmt 1, false sends 0. The stored deny state comes from the provider's
     * reply.
     */
    private void submitDenyComment(boolean deny) {
        final SoftwareSettingProvider provider = new SoftwareSettingProvider();
        provider.setDenyCmt(deny ? 1 : 0);
        provider.loadData(new ILoadPageEventListener() {
            public void onBefore() {
            }

            public void onSuccess() {
                // The server's reply, not the requested value, becomes the stored deny state, and
                // the cell shows its inverse.
                UserCenterManager.getInstance().setDenyCmt(provider.getDenyCmt());
                if (denyCommentCell != null) {
                    denyCommentCell.setSwitchChecked(!UserCenterManager.isDenyComment());
                }
            }

            public void onFailure(Throwable throwable, int i, String msg, int i2, JSONObject jsonObject) {
                // Besides the toast, the cell is reset from the stored deny state, which the
                // failed request did not change.
                ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), throwable, i, msg));
                if (denyCommentCell != null) {
                    denyCommentCell.setSwitchChecked(!UserCenterManager.isDenyComment());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSubscriber(UserCenterManager.getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        if (isLogin) {
                            // The comment switch is re-synced only on login. The watermark
                            // description is refreshed on both login and logout.
                            denyCommentCell.setSwitchChecked(!UserCenterManager.isDenyComment());
                        }
                        refreshNickWaterMarkDesc(UserCenterManager.isOpenNickWaterMark());
                    }
                }));

        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String field) {
                        // The field names arrive as strings. Each branch refreshes only when the
                        // other half of the pair is set. For example, a new color with the
                        // watermark closed changes nothing, and opening the watermark with no
                        // color set changes nothing.
                        if ("mNickWaterMarkColor".equals(field)) {
                            if (UserCenterManager.isOpenNickWaterMark()) {
                                refreshNickWaterMarkDesc(!TextUtils.isEmpty(UserCenterManager.getNickWaterMarkColor()));
                            }
                        } else if ("mIsOpenNickWaterMark".equals(field)) {
                            if (!TextUtils.isEmpty(UserCenterManager.getNickWaterMarkColor())) {
                                refreshNickWaterMarkDesc(UserCenterManager.isOpenNickWaterMark());
                            }
                        }
                    }
                }));
    }

    @Override
    protected void setupSettingCell(final SettingsCell settingsCell) {
        switch (settingsCell.getId()) {
            case 100405:
                denyCommentCell = settingsCell;
                if (UserCenterManager.isLogin()) {
                    // Logged out, the switch shows unchecked whatever the stored deny state is.
                    denyCommentCell.setSwitchChecked(UserCenterManager.isDenyComment() ? false : true);
                } else {
                    denyCommentCell.setSwitchChecked(false);
                }
                break;
            case 100407:
                settingsCell.setArrowRightVisibility(true);
                break;
            case 100408: {
                String uuid = UdidManager.getInstance().getUdid();
                // An empty device id hides the cell, so neither the copy nor the egg can be
                // reached.
                if (TextUtils.isEmpty(uuid)) {
                    settingsCell.setVisibility(View.GONE);
                } else {
                    settingsCell.setIndicationText(uuid);
                    settingsCell.setIndicationVisible(true);
                    settingsCell.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 100410:
                settingsCell.setArrowRightVisibility(true);
                break;
            case 100411:
                nickWaterMarkCell = settingsCell;
                refreshNickWaterMarkDesc(UserCenterManager.isOpenNickWaterMark());
                nickWaterMarkCell.setArrowRightVisibility(true);
                break;
        }
    }

    private void refreshNickWaterMarkDesc(boolean openNickWaterMark) {
        // The description shows only when the watermark is open and a color is set.
        if (openNickWaterMark && !TextUtils.isEmpty(UserCenterManager.getNickWaterMarkColor())) {
            nickWaterMarkCell.getActionName().setVisibility(View.VISIBLE);
            // White is replaced by an ARGB value, so Color.parseColor gets "#de000000". Any other
            // stored color must be valid hex or parseColor throws.
            String colorString = "ffffff".equals(UserCenterManager.getNickWaterMarkColor())?"de000000" : UserCenterManager.getNickWaterMarkColor();
            nickWaterMarkCell.getActionName().setTextColor(Color.parseColor("#"+colorString));
            nickWaterMarkCell.getActionName().setText(getString(R.string.settings_add_pic_nick_water_mark_desc, UserCenterManager.getNick()));
        } else {
            nickWaterMarkCell.getActionName().setVisibility(View.GONE);
        }
    }

    private boolean checkLuckyEggClick() {
        boolean isHasEgg = false;
        // Trace: at count 3, a click 250 ms after the last one gives 4, while a click 400 ms after
        // gives 1 again. The interval is measured between consecutive clicks, not over the whole
        // series.
        clickCount++;
        if (clickCount != 1) {//判断是否在有效时间内
            long nMilis = System.currentTimeMillis() - lastClickTime;
            if (nMilis > clickIntervalMs) {//如果超过有效时间重新计算。
                clickCount = 1;
            }
        }


        // The time is recorded on every click, including the first, so the next click's gap is
        // measured from this one.
        lastClickTime = System.currentTimeMillis();
        //清理计数器,如果执行此处则表示触发成功


        if (clickCount >= clickThreshold) {
            isHasEgg = true;
            // The counter goes back to 0 after firing, so the next click starts a fresh series at
            // 1.
            clickCount = 0;
        }

        return isHasEgg;
    }
}
